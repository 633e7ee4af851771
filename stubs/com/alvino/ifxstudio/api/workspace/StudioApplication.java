// Stand-in of the host IDE: the application's current workspace, frame, title and published properties.
package com.alvino.ifxstudio.api.workspace;

import javax.swing.JFrame;

public class StudioApplication {
	static StudioWorkspace currentWorkspace;

	public static StudioWorkspace getCurrentWorkspace() {
		return currentWorkspace;
	}

	public static JFrame getCurrentFrame() {
		return currentWorkspace == null ? null : currentWorkspace.getFrame();
	}

	public static String getTitle() {
		return "Database IDE";
	}

	/** The properties the host publishes to its modules: the stand-in host publishes none. */
	public static Object getProperty(String key) {
		return null;
	}
}
