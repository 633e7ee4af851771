/*
 * Relays text insertions and removals in a Swing document to the DocumentChangeHandler as one
 * documentChanged call. Attribute-only changes reported through changedUpdate are ignored.
 */
package com.alvino.servermanager;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentChangeListener implements DocumentListener {
    private final DocumentChangeHandler parent;

    DocumentChangeListener(DocumentChangeHandler parent) {
        this.parent = parent;
    }

    public void insertUpdate(DocumentEvent ev) {
        parent.documentChanged();
    }

    public void removeUpdate(DocumentEvent ev) {
        parent.documentChanged();
    }

    public void changedUpdate(DocumentEvent ev) {
    }
}
