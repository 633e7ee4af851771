/*
 * A Swing action bound to a fixed index. Firing it calls the IndexHandler's handleIndex with the
 * index given at construction and discards the event.
 */
package com.alvino.servermanager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class IndexedAction extends AbstractAction {
    private final int index;
    private final IndexHandler parent;

    IndexedAction(IndexHandler parent, int i) {
        this.parent = parent;
        index = i;
    }

    public void actionPerformed(ActionEvent ev) {
        parent.handleIndex(index);
    }
}
