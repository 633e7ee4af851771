/*
 * Holds one global switch: a public static flag that the whole package shares.
 */
package com.alvino.servermanager;

/**
 * Switches the package's classes to their alternate flow; it stays false.
 */
public class ReportFlags {
	public static boolean bypass;
}
