package com.bravirel.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 *  Clears the selection of the tree when a click hits no row.
 */
class TreeDeselectListener extends MouseAdapter {
    private final DetailTree tree;

    TreeDeselectListener(DetailTree tree) {
        this.tree = tree;
    }

    public void mousePressed(MouseEvent event) {
        if (tree.getRowForLocation(event.getX(), event.getY()) == -1) {
            tree.clearSelection();
        }
    }
}
