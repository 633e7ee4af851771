/*
 * Turns a resource name, resolved against this class, into a Swing icon, or into null when the
 * resource is missing or its image can't be read.
 */
package com.alvino.servermanager;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Loads the module's icons from its resources.
 */
public class IconLoader2 {

	/** The icon of that resource name, null when there is no such image. */
	public static Icon loadIcon(String name) {
		URL url = IconLoader2.class.getResource(name);
		if (url == null)
			return null;
		ImageIcon icon = new ImageIcon(url);
		// ImageIcon reports a negative width when the image could not be loaded, so such a
		// resource counts as absent.
		return icon.getIconWidth() < 0 ? null : icon;
	}
}
