package com.bravirel.f.settingsui;

import java.awt.Rectangle;

import javax.swing.JTree;
import javax.swing.tree.TreePath;
import javax.swing.tree.VariableHeightLayoutCache;

/**
 * Lays the settings tree's rows out over the tree's whole width, so that a
 * row can be pointed at anywhere on its line.
 */
class ConfigLayoutCache extends VariableHeightLayoutCache {

    private final FlatTreeUI ui;

    ConfigLayoutCache(FlatTreeUI ui) {
        super();
        this.ui = ui;
    }

    public Rectangle getBounds(TreePath path, Rectangle placeIn) {
        Rectangle bounds = super.getBounds(path, placeIn);
        JTree tree = FlatTreeUI.getTree(ui);
        if (bounds != null && tree != null) {
            bounds.width = Math.max(bounds.width, tree.getWidth() - bounds.x);
        }
        return bounds;
    }

}
