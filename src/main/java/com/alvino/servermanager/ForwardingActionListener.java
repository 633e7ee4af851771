/*
 * Hands each action event, unchanged, to the ActionHandler's handleAction method, so one handler
 * can serve every component that registers this listener.
 */
package com.alvino.servermanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingActionListener implements ActionListener {
    private final ActionHandler parent;

    ForwardingActionListener(ActionHandler parent) {
        this.parent = parent;
    }

    public void actionPerformed(ActionEvent ev) {
        parent.handleAction(ev);
    }
}
