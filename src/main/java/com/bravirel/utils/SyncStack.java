/*
 * A synchronized Vector where push appends at the end while peek and pop read the first element,
 * so items leave in insertion order. Both peek and pop return null when it is empty.
 */
package com.bravirel.utils;

import java.util.Vector;

public class SyncStack extends Vector
{

    public SyncStack()
    {
    }

    public SyncStack(int i)
    {
        super(i);
    }

    public synchronized Object peek()
    {
        if(size() == 0)
            return null;
        else
            return firstElement();
    }

    public synchronized Object pop()
    {
        if(size() == 0)
        {
            return null;
        }
        else
        {
            // Removing index 0 shifts every remaining element down one slot.
            Object obj = elementAt(0);
            removeElementAt(0);
            return obj;
        }
    }

    public synchronized Object push(Object obj)
    {
        addElement(obj);
        return obj;
    }
}
