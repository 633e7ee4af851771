// Stand-in of the host IDE: a document, shown as a tab of the workspace.
package com.alvino.ifxstudio.api.workspace;

import com.alvino.ifxstudio.api.explorer.StudioNode;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class StudioDocument extends JPanel {

	public StudioDocument() {
		super(new BorderLayout());
	}

	public void loadObject(StudioNode node, int mode) {
	}

	public int performAction(int actionCode) {
		return 0;
	}
}
