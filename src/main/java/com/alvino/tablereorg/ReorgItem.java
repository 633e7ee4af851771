/*
 * Holds a status string and fires a "status" property change carrying the old and the new value.
 */
package com.alvino.tablereorg;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * An item of a reorganisation; tells its listeners when its status changes.
 */
class ReorgItem {
	private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);
	String status = "";

	void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	void setStatus(String status) {
		String old = this.status;
		this.status = status;
		// PropertyChangeSupport skips the event when the old and new values are equal and
		// non-null, so setting the same status again notifies no one.
		listeners.firePropertyChange("status", old, status);
	}
}
