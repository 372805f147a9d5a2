/*
 * Expands the tree path a drag is hovering over when its timer fires, then clears the stored hover
 * path. A later tick does nothing until the drop handler stores a new path.
 */
package com.bravirel.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.TreePath;

/**
 *  Opens the tree node a drag has rested on.
 */
class ExpandTimerListener implements ActionListener {
    private final TreeDropHandler handler;

    ExpandTimerListener(TreeDropHandler handler) {
        this.handler = handler;
    }

    public void actionPerformed(ActionEvent e) {
        TreePath path = TreeDropHandler.hoverPathOf(handler);
        if (path != null) {
            TreeDropHandler.treeOf(handler).expandPath(path);
            TreeDropHandler.setHoverPathOf(handler, null);
        }
    }
}
