// Stand-in of the host IDE: the host's general options; show database size is the setting studio.showDatabaseSize (default true).
package com.alvino.ifxstudio.options;

public class GeneralOptions {
	public static final GeneralOptions showDatabaseSize = new GeneralOptions("studio.showDatabaseSize");
	private final String key;

	private GeneralOptions(String key) {
		this.key = key;
	}

	public boolean boolValue() {
		return Boolean.parseBoolean(System.getProperty(key, "true"));
	}
}
