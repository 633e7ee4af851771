/*
 * Refreshes the owning ReorgView on every property change it receives, ignoring the property name
 * and the old and new values.
 */
package com.alvino.tablereorg;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PropertyChangeRefresher
    implements PropertyChangeListener
{

    PropertyChangeRefresher(ReorgView view)
    {
        super();
        owner = view;
    }

    public void propertyChange(PropertyChangeEvent propertychangeevent)
    {
        owner.refresh();
    }

    private final ReorgView owner;
}
