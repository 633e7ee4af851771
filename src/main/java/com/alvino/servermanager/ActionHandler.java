/*
 * Lets an owner receive, through handleAction, the action events forwarded to it.
 */
package com.alvino.servermanager;

import java.awt.event.ActionEvent;

/**
 * Owner of a {@link ForwardingActionListener}.
 */
interface ActionHandler {
	void handleAction(ActionEvent event);
}
