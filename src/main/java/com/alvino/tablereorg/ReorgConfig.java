/*
 * Holds one global switch: a public static flag that the package's classes share.
 */
package com.alvino.tablereorg;

/**
 * Switches the package's classes to their alternate flow; it stays false.
 */
public class ReorgConfig {
	public static boolean flowFlag;
}
