/*
 * A JTree whose text antialiasing follows a shared settings holder, and which carries an expand
 * toggle button as a child component. The flag is read when the tree joins a displayable
 * hierarchy. A preference listener registered at that moment keeps the flag current until the tree
 * is removed. paintComponent turns the flag into a rendering hint on every paint. Subclasses pick
 * which nodes are selectable, and react to path changes, through two protected hooks.
 */
package com.bravirel.f.settingsui;

import com.bravirel.f.settings.AppContext;
import com.bravirel.f.settings.SettingsHolder;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.prefs.Preferences;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree component with switchable text antialiasing and an expand toggle
 * button.
 */

@SuppressWarnings("serial")
public class AntialiasedTree extends JTree {

    public AntialiasedTree(TreeModel model) {
        super(model);
        setRootVisible(false);
        // With a row height of zero or less, each row takes its height from the cell renderer
        // instead of a fixed value.
        setRowHeight(-1);

        expandButton = new ExpandToggleButton(this);
        expandButton.addActionListener(new ExpandAction(this));
        add(expandButton);
        
        addMouseMotionListener(new HoverListener(this, null));
    }
    
    public void addNotify() {
        super.addNotify();

        SettingsHolder holder = AppContext.getInstance().getHolder();
        // Re-read on every attach, so changes made while the tree was detached are picked up.
        antialiased = holder.isAntialiased();
        Preferences prefs = holder.getPrefs();
        // Paired with the removal in removeNotify, so preference changes reach the tree only while
        // it is displayable.
        prefs.addPreferenceChangeListener(prefListener);
    }

    public void removeNotify() {
        super.removeNotify();

        Preferences prefs = AppContext.getInstance().getHolder().getPrefs();
        prefs.removePreferenceChangeListener(prefListener);
    }
    
    public void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D)g;
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
            antialiased ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON :
            RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        super.paintComponent(g2d);
    }
    
    // by default no node is selectable
    protected boolean isSelectable(Object cell) {
        return false;
    }
    
    protected void toggleExpansion() {
        // Finds the row under the expand button's top-left corner and flips its expansion; when no
        // row lies there, nothing changes.
        TreePath path = getPathForLocation(expandButton.getX(),
            expandButton.getY());
        if (path != null) {
            setExpandedState(path, !isExpanded(path));
        }
    }
    
    protected void onPathChanged(TreePath path) { }

    static boolean setAntialiased(AntialiasedTree tree, boolean antialiased) {
        tree.antialiased = antialiased;
        // Returns the value it stored, unchanged.
        return antialiased;
    }

    static ExpandToggleButton getExpandButton(AntialiasedTree tree) {
        return tree.expandButton;
    }

    private ExpandToggleButton expandButton;
    
    /**
     * Stays true until addNotify replaces it with the holder's setting.
     */
    private boolean antialiased = true;
    
    private TreePrefListener prefListener = new TreePrefListener(this, null);

}
