/*
 * Test helper that answers modal dialogs from a daemon thread. For each step it waits for a
 * showing JDialog, then on the Swing thread fills text fields and list selections and picks the
 * button. It clicks the button later, so a dialog the click opens can't block the thread, and then
 * gives the dialog about a second to close. await joins for up to 20 seconds and returns the label
 * texts seen, or fails naming the last step.
 */
package com.alvino;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Answers the modal dialogs that show up next, one step each, from another
 * thread. A step is "button" or "text|button": the text goes into the
 * dialog's text field, or selects the list item that starts with it.
 */
public class DialogAnswer extends Thread {
	private final String[] steps;
	private final StringBuffer shown = new StringBuffer();
	private AbstractButton button;

	private DialogAnswer(String[] steps) {
		this.steps = steps;
		// A daemon thread, so an answerer that is stuck never keeps the test JVM alive.
		setDaemon(true);
	}

	public static DialogAnswer answer(String... steps) {
		DialogAnswer answer = new DialogAnswer(steps);
		answer.start();
		return answer;
	}

	/** Waits until every step is answered; the labels the dialogs showed. */
	public String await() throws InterruptedException {
		join(20000);
		if (isAlive())
			throw new AssertionError("no dialog answered " + steps[steps.length - 1] + "; shown: " + shown);
		return shown.toString();
	}

	public void run() {
		try {
			for (int i = 0; i < steps.length; i++) {
				final JDialog dialog = next();
				// "db1|OK" gives the text db1 and the button OK; "Cancel" gives only a button, so
				// nothing is typed or selected.
				final String[] step = steps[i].split("\\|");
				button = null;
				// invokeAndWait, so the button is chosen before the click is queued.
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						answer(dialog.getContentPane(), step);
					}
				});
				// clicked later: what the button opens must not hold this thread
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						button.doClick();
					}
				});
				// a dialog that a step leaves open takes the next step too
				for (int wait = 0; wait < 50 && dialog.isShowing(); wait++)
					sleep(20);
			}
		} catch (Exception ex) {
			// Any failure ends the thread; await then sees a thread that is no longer alive and
			// returns the labels collected so far.
			throw new IllegalStateException(ex);
		}
	}

	private JDialog next() throws InterruptedException {
		while (true) {
			Window[] windows = Window.getWindows();
			// Takes the first showing dialog in the order Window.getWindows returns, so with
			// several dialogs open the choice follows that order.
			for (int i = 0; i < windows.length; i++)
				if (windows[i] instanceof JDialog && windows[i].isShowing())
					return (JDialog) windows[i];
			sleep(20);
		}
	}

	private void answer(Container container, String[] step) {
		Component[] components = container.getComponents();
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof JLabel)
				shown.append(((JLabel) components[i]).getText()).append('\n');
			// Text is typed only for two-part steps.
			if (step.length > 1 && components[i] instanceof JTextField)
				((JTextField) components[i]).setText(step[0]);
			if (step.length > 1 && components[i] instanceof JList) {
				JList list = (JList) components[i];
				for (int item = 0; item < list.getModel().getSize(); item++)
					if (String.valueOf(list.getModel().getElementAt(item)).startsWith(step[0]))
						list.setSelectedIndex(item);
			}
			// Swing components are Containers too, so the walk reaches nested panels.
			if (components[i] instanceof Container)
				answer((Container) components[i], step);
		}
		// Runs after this level's recursion, so a matching button at this level replaces one found
		// deeper, and within a level the last match wins.
		for (int i = 0; i < components.length; i++)
			if (components[i] instanceof AbstractButton && ((AbstractButton) components[i]).getText().equals(step[step.length - 1]))
				button = (AbstractButton) components[i];
	}
}
