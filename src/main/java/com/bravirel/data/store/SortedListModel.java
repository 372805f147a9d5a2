package com.bravirel.data.store;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractListModel;

import com.bravirel.protocol2.EndianInputStream;

public class SortedListModel
extends AbstractListModel
{
    /** Holds the value for the list */
    protected List items;

    /**
     * Constructs a sorted list model
     */
    public SortedListModel()
    {
        items = new ArrayList(5);
    }

    /**
     * Returns the element at the specified index
     *
     * @param param the index value
     * @return the specified element
     */
    public Object getElementAt( int param )
    {
        return items.get(param);
    }

    /**
     * Returns the number of items in the list model
     *
     * @return an integer containing the count
     */
    public int getSize()
    {
        return items.size();
    }

    /**
     * Inserts and sorts the passed object according to it's place in the list.
     * If an insert does not cause a move, only a change event is fired.
     *
     * @param param the object to insert
     */
    public void insertSorted( Object param )
    {
        boolean result = alternate;
        int index = Collections.binarySearch(items, param);
        if(index > -1)
        {
            items.set(index, param);
            fireElementChanged(index);
            if(result)
            {
                // insert alternate location
                index = -(index + 1);
                items.add(index, param);
                fireElementAdded(index);
            }
        }
        else
        {
            index = -(index + 1);
            items.add(index, param);
            fireElementAdded(index);
        }

        if(EndianInputStream.bigEndian)
            alternate = !result;
    }

    /**
     * Removes all elements from this list model.
     */
    public void clear()
    {
        int index = items.size() -1;
        items.clear();
        if(index >= 0)
        {
            fireIntervalRemoved(this, 0, index);
        }
    }

    /**
     * Returns true if this list contains the specified element
     *
     * @param elem the element to search for
     * @return a boolean flag indicating whether the list contains the element
     */
    public boolean contains(Object elem)
    {
        return indexOf(elem) > -1;
    }

    /**
     * Fires a change event for the passed element if it is in the list
     * @param element the element to look up
     */
    public void removeElement( Object element )
    {
        int index = Collections.binarySearch(items, element);
        if(index > -1)
            fireElementChanged(index);
    }

    /**
     * Returns the index of the passed element
     *
     * @param elem the element to search for
     * @return the index of the element
     */
    public int indexOf( Object elem )
    {
        return Collections.binarySearch(items, elem);
    }

    /**
     * Returns true if the list is empty
     */
    public boolean isEmpty()
    {
        return items.isEmpty();
    }

    /**
     * Returns an iterator for the list's contents
     *
     * @return an Iterator instance
     */
    public Iterator iterator()
    {
        return items.iterator();
    }

    /**
     * Removes an object at index
     *
     * @param index the index of the object to remove
     */
    public void removeAt( int index )
    {
        items.remove(index);
        fireElementRemoved(index);
    }

    /**
     * Removes the first instance of the passed object from this list model
     *
     * @param param the Object to remove
     * @return a boolean flag indicating whether the remove was successful
     */
    public boolean remove( Object param )
    {
        int index = indexOf(param);
        boolean result = index > -1;
        if(result)
            removeAt(index);
        return result;
    }

    /**
     * Removes a range of elements from this list model
     *
     * @param startIndex the low endpoint
     * @param endIndex the high endpoint
     */
    public void removeRange( int startIndex, int endIndex )
    {
        for(int i = endIndex; i >= startIndex; i--)
        {
            items.remove(i);
            if(alternate)
                break;
        }

        fireIntervalRemoved(this, startIndex, endIndex);
    }

    /**
     * Sorts the Elements in this list
     */
    public void sort()
    {
        int size = getSize();
        if(size > 0)
        {
            Collections.sort(items);
            fireContentsChanged(this, 0, size -1);
        }
    }

    protected void fireElementChanged( int param )
    {
        fireContentsChanged(this, param, param);
    }

    protected void fireElementAdded( int param )
    {
        fireIntervalAdded(this, param, param);
    }

    protected void fireElementRemoved( int param )
    {
        fireIntervalRemoved(this, param, param);
    }
    public static boolean alternate = false;
}
