// Stand-in of the host IDE: the host's message, error and confirm dialogs (JOptionPane dialogs).
package com.alvino.ifxstudio.util;

import com.alvino.ifxstudio.api.workspace.StudioApplication;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Passes each call to JOptionPane, with the studio's title as the dialog caption.
 */
public class NarrowOptionPane {
	public static void showMessageDialog(Component parent, Object message) {
		JOptionPane.showMessageDialog(parent, message, StudioApplication.getTitle(), JOptionPane.INFORMATION_MESSAGE);
	}

	public static void showErrorDialog(Component parent, String message) {
		JOptionPane.showMessageDialog(parent, message, StudioApplication.getTitle(), JOptionPane.ERROR_MESSAGE);
	}

	public static int showConfirmDialog(Component parent, Object message, int optionType) {
		return JOptionPane.showConfirmDialog(parent, message, StudioApplication.getTitle(), optionType);
	}
}
