/*
 * A modal confirmation dialog that lists the captions of the nodes an action is about to affect.
 * OK closes the dialog, then sends each node a CustomActionEvent carrying the action code, in
 * array order. Cancel only closes the dialog.
 */
package com.alvino.servermanager.nodes;

import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.StudioApplication;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Lists the nodes an action is about to run on; OK runs it on each node.
 */
public class MultiObjectDialog extends JDialog {

	public MultiObjectDialog(final StudioNode[] nodes, final int action, int mode) {
		// Modal, so a caller that shows it waits until OK or Cancel is pressed.
		super(StudioApplication.getCurrentFrame(), StudioApplication.getTitle(), true);
		String[] captions = new String[nodes.length];
		for (int i = 0; i < nodes.length; i++)
			captions[i] = nodes[i].getCaption();
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Disposed first, so the dialog is gone before the actions run; they then run one
				// after another on the event thread.
				dispose();
				for (int i = 0; i < nodes.length; i++)
					nodes[i].performCustomAction(new CustomActionEvent(MultiObjectDialog.this, action));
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
		getContentPane().add(new JScrollPane(new JList(captions)));
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		// Centred over the host frame.
		setLocationRelativeTo(getOwner());
	}
}
