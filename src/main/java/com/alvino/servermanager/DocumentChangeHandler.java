/*
 * Lets an owner be told, through documentChanged, that a watched document has changed.
 */
package com.alvino.servermanager;

/**
 * Owner of a {@link DocumentChangeListener}.
 */
interface DocumentChangeHandler {
	void documentChanged();
}
