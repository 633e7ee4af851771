// Stand-in of the host IDE: the host's config properties, read from the Java system properties.
package com.alvino.common;

public class Folders {
	public static String getConfigProperty(String key) {
		return key.length() == 0 ? null : System.getProperty(key);
	}
}
