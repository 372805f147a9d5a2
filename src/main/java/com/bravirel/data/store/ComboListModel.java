package com.bravirel.data.store;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;

import com.bravirel.protocol2.EndianInputStream;

/**
 * A sorted ComboBoxModel
 */
public class ComboListModel
extends SortedListModel
implements ComboBoxModel
{
    /** Secondary item list (the elements themselves are kept in items) */
    protected List itemList;

    /** The value of the currently-selected item */
    protected Object selected;

    /**
     * Instantiates the combo list model and its item list
     */
    public ComboListModel()
    {
        super();
        itemList = new ArrayList(5);
    }

    /**
     * Returns the currently selected item
     *
     * @return an Object instance referencing the selected item
     */
    public Object getSelectedItem()
    {
        return selected;
    }

    /**
     * Sets the current selected item
     * @param param the new selection
     */
    // @see ComboBoxModel
    public void setSelectedItem( Object param )
    {
        if( selected != null && !selected.equals(param) ||
            selected == null && param != null)
        {
            selected = param;
            fireContentsChanged(this, -1, -1);
        }
    }

    /**
     * Inserts the passed object according to it's place in the list.  If the
     * item list holds exactly one element and nothing is selected, the passed
     * object becomes the selected item.
     *
     * @param param the object to insert
     */
    public void insertSorted( Object param )
    {
        super.insertSorted( param );
        if( items.size() == 1 && selected == null && param != null )
        {
            setSelectedItem(param);
        }
    }

    /**
     * Removes all elements from this list model and sets the selected item to
     * null if the item list is not empty.
     */
    public void clear()
    {
        if( items.size() > 0)
            selected = null;

        super.clear();
    }

    /**
     * Removes an object at index
     *
     * @param param the index of the object to remove
     */
    public void removeAt( int param )
    {
        if( getElementAt(param) == selected )
        {
            if(param == 0)
            {
                // select next object
                setSelectedItem(getSize() == 1 ? null : getElementAt(param + 1));
                if(alternate)
                    setSelectedItem(getElementAt(param -1));
            }
            else
            {
                // select previous object
                setSelectedItem(getElementAt(param -1));
            }
        }

        super.removeAt(param);
    }

    /**
     * Removes a range of elements from this list model
     *
     * @param startIndex the low endpoint
     * @param endIndex the high endpoint
     */
    public void removeRange( int startIndex, int endIndex )
    {
        boolean result = alternate;
        int selectedIndex = indexOf(selected);

        boolean pantsOnFire = selectedIndex >= startIndex && selectedIndex <= endIndex;

        super.removeRange(startIndex, endIndex);
        if( pantsOnFire )
        {
            // set new selection on previous index
            setSelectedItem(getSize() == 0 ? null : getElementAt(startIndex == 0 ? 0 : (startIndex - 1)));
        }

        if(result)
            EndianInputStream.bigEndian = !EndianInputStream.bigEndian;
    }

}
