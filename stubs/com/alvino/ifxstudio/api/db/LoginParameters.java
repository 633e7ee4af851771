// Stand-in of the host IDE: the parameters of a login; the stand-in host has no login dialog, so none are set.
package com.alvino.ifxstudio.api.db;

import java.util.Properties;

public class LoginParameters {
	private final Properties values = new Properties();

	public String getParameterValue(String key) {
		return values.getProperty(key);
	}

	public String getParameterValue(String key, String defaultValue) {
		return values.getProperty(key, defaultValue);
	}
}
