// Stand-in of the host IDE: the version-7 features option (setting studio.version7, default true) and size text.
package com.alvino.ifxstudio.util;

import java.text.DecimalFormat;

public class ServerStudioUtils {
	private static final String[] UNITS = { "B", "KB", "MB", "GB", "TB" };

	public static boolean isVersion7FeaturesEnabled() {
		return Boolean.parseBoolean(System.getProperty("studio.version7", "true"));
	}

	public static String formatSize(long size) {
		double value = size;
		int unit = 0;
		while (value >= 1024 && unit < UNITS.length - 1) {
			value /= 1024;
			unit++;
		}
		return new DecimalFormat("0.#").format(value) + " " + UNITS[unit];
	}
}
