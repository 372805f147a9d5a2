/*
 * A BasicTreeUI that draws no connecting lines between nodes, because every line and leg painting
 * method is overridden to do nothing. Rows are laid out through a ConfigLayoutCache built with
 * this UI. The two static accessors let other classes in the package reach the protected tree
 * field of a given UI instance.
 */
package com.bravirel.f.settingsui;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.AbstractLayoutCache;
import javax.swing.tree.TreePath;

@SuppressWarnings("serial")
public class FlatTreeUI extends BasicTreeUI {
    
    public FlatTreeUI() {
        super();
    }
    
    protected AbstractLayoutCache createLayoutCache() {
        // BasicTreeUI calls this whenever it needs a layout cache.
        return new ConfigLayoutCache(this);
    }
    
    protected void paintHorizontalLine(Graphics g, JComponent c, int y,
        int left, int right) { }

    protected void paintVerticalLine(Graphics g, JComponent c, int x,
        int top, int bottom) { }
    
    protected void drawDashedHorizontalLine(Graphics g, int y, int x1, int x2) { }
    
    protected void drawDashedVerticalLine(Graphics g, int x, int y1, int y2) { }
    
    protected void paintHorizontalPartOfLeg(Graphics g, Rectangle clipBounds,
        Insets insets, Rectangle bounds, TreePath path, int row,
        boolean isExpanded, boolean hasBeenExpanded, boolean isLeaf) { }
    
    protected void paintVerticalPartOfLeg(Graphics g, Rectangle clipBounds,
        Insets insets, TreePath path) { }
    
    static JTree getOwnerTree(FlatTreeUI ui) {
        return ui.tree;
    }
    
    static JTree getTree(FlatTreeUI ui) {
        return ui.tree;
    }

}
