// Replacement of the update-statistics wizard module, which is not installed here.
package com.alvino.updatestats.wizard;

public class UpdateStatsWizardUtil {
	public static boolean isEnabled() {
		return false;
	}

	public static boolean isAvailable() {
		return false;
	}
}
