package com.bravirel.f.settingsui;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JButton;
import javax.swing.tree.TreePath;

/**
 * Follows the mouse over the tree: puts the expand button on the row under
 * it (rows that hold children) and tells the tree the row changed.
 */
class HoverListener extends MouseMotionAdapter {

    private final AntialiasedTree owner;

    private TreePath current;

    private HoverListener(AntialiasedTree owner) {
        this.owner = owner;
    }

    // lets the tree create the listener despite the private constructor
    HoverListener(AntialiasedTree owner, ExpandAction unused) {
        this(owner);
    }

    public void mouseMoved(MouseEvent event) {
        TreePath path = owner.getPathForLocation(event.getX(), event.getY());
        if (path == null || path.equals(current)) {
            return;
        }
        current = path;
        JButton button = AntialiasedTree.getExpandButton(owner);
        boolean value = !owner.getModel().isLeaf(path.getLastPathComponent());
        button.setVisible(value);
        if (value) {
            Rectangle r = owner.getPathBounds(path);
            Dimension size = button.getPreferredSize();
            button.setLocation(r.x, r.y + (r.height - size.height)/2);
            button.setSize(size);
        }
        owner.onPathChanged(path);
    }

}
