package com.bravirel.data.store;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * This class scrolls like a regular JScrollPane, but always returns a fixed
 * size for the preferred size.
 */
public class FixedSizeScrollPane
extends JScrollPane
{
    private Dimension preferredSize;

    public FixedSizeScrollPane( Component param, int scrollBarVisibility,
        int horizontalVisibility, Dimension preferredSize )
    {
        super( param, scrollBarVisibility, horizontalVisibility );
        this.preferredSize = preferredSize;
    }

    public Dimension getPreferredSize()
    {
        return preferredSize;
    }
}
