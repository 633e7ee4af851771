/*
 * Asks for a dbspace name in a small dialog owned by the host's current frame. OK stores the
 * trimmed text and closes the dialog; Cancel closes it and leaves the name unset. getDbspaceName
 * turns both the unset case and the empty case into null. This constructor builds a non-modal
 * dialog, so the name is only known once OK has been pressed.
 */
package com.alvino.servermanager.ids11.dbspace.ui;

import com.alvino.ifxstudio.api.workspace.StudioApplication;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks the name of a new dbspace.
 */
public class AddDbspaceDialog extends JDialog {
	private final JTextField nameField = new JTextField(20);
	private String dbspaceName;

	public AddDbspaceDialog() {
		super(StudioApplication.getCurrentFrame(), "Add dbspace");
		JPanel fields = new JPanel();
		fields.add(new JLabel("Name:"));
		fields.add(nameField);
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Trimmed here, so input of only spaces becomes empty and then reads as null.
				dbspaceName = nameField.getText().trim();
				dispose();
			}
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				dispose();
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(fields);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Pressing Enter in the text field triggers OK.
		getRootPane().setDefaultButton(ok);
	}

	/** The trimmed name; null when cancelled or empty. */
	public String getDbspaceName() {
		return dbspaceName == null || dbspaceName.length() == 0 ? null : dbspaceName;
	}
}
