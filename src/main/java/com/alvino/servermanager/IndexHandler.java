/*
 * Lets an owner receive, through handleIndex, the integer index an action reports.
 */
package com.alvino.servermanager;

/**
 * Owner of an {@link IndexedAction}.
 */
interface IndexHandler {
	void handleIndex(int index);
}
