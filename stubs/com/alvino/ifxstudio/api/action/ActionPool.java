// Stand-in of the host IDE: hands out free action codes and the menu separator.
package com.alvino.ifxstudio.api.action;

public class ActionPool {
	public static final StudioAction separator = new StudioAction(0, "", null, null, null, null);
	private static int nextCode = 200000;

	public static synchronized int newCode() {
		return nextCode++;
	}
}
