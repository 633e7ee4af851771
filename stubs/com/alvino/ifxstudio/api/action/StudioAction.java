// Stand-in of the host IDE: an action that a node or extension offers, with its code and menu caption.
package com.alvino.ifxstudio.api.action;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class StudioAction {
	private final int code;
	private final String menuCaption;

	public StudioAction(int code, String menuCaption, String tooltip, String group, Icon icon, KeyStroke keyStroke) {
		this.code = code;
		this.menuCaption = menuCaption;
	}

	public int getCode() {
		return code;
	}

	public String getMenuCaption() {
		return menuCaption;
	}

	/** The stand-in host has no toolbar: nothing to leave out of it. */
	public void setForToolbar(boolean forToolbar) {
	}
}
