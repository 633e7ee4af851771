/*
 * Keeps a cell editor's edit value and turns component events into editing calls on the
 * ReorgCellEditor that owns it. Action and item events from the editing component both commit the
 * edit through stopCellEditing. startEditing and endEditing hand the editor to static helpers on
 * ReorgCellEditor. isEditTrigger decides whether an incoming event begins editing.
 */
package com.alvino.tablereorg;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.EventObject;

public class CellEditorActionListener
    implements ActionListener, ItemListener, Serializable
{

    protected CellEditorActionListener(ReorgCellEditor cellEditor)
    {
        editor = cellEditor;
    }

    public Object getValue()
    {
        return value;
    }

    public void setValue(Object obj)
    {
        value = obj;
    }

    /**
     * When ReorgConfig.flowFlag is false, a mouse event triggers editing only if its click count
     * reaches the editor's clickCountToStart. With a threshold of 2, one click maps to 0 and
     * returns false, and a double click maps to 1 and returns true. When the flag is true, the
     * result is just whether the event is a mouse event.
     */
    public boolean isEditTrigger(EventObject eventObject)
    {
        boolean flag = ReorgConfig.flowFlag;
        boolean isMouseEvent = eventObject instanceof MouseEvent;
        if(!flag)
        {
        	if(isMouseEvent)
            {
                int clickCount = ((MouseEvent)eventObject).getClickCount();
                if(!flag)
                    clickCount = clickCount >= editor.clickCountToStart ? 1 : 0;
                return clickCount != 0;
            }
            // With the flag false, any event that is not a mouse event, such as a key event,
            // counts as an edit trigger.
            isMouseEvent = true;
        }
        return isMouseEvent;
    }

    public boolean shouldSelectCell(EventObject eventObject)
    {
        return true;
    }

    public boolean isCellEditable(EventObject eventObject)
    {
        return true;
    }

    /**
     * Always reports success after passing the editor to the static stopEditing helper.
     */
    public boolean startEditing()
    {
        ReorgCellEditor.stopEditing(editor);
        return true;
    }

    public void endEditing()
    {
        ReorgCellEditor.cancelEditing(editor);
    }

    /**
     * The event's source and command are not inspected, so any action event reaching this listener
     * commits the edit.
     */
    public void actionPerformed(ActionEvent actionEvent)
    {
        editor.stopCellEditing();
    }

    public void itemStateChanged(ItemEvent itemevent)
    {
        editor.stopCellEditing();
    }
    
    /**
     * Set through setValue, and protected so subclasses can read it directly.
     */
    protected Object value;
    private final ReorgCellEditor editor;
}
