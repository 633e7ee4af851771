// Stand-in of the host IDE: the host's icons; the stand-in host ships none.
package com.alvino.ifxstudio.util;

import javax.swing.Icon;

public class IconLoader {
	public static Icon getIcon(String name) {
		return null;
	}
}
