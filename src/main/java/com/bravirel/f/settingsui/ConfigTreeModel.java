package com.bravirel.f.settingsui;

import com.bravirel.widgets.SortedTreeModel;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The settings tree's model: groups of items under a hidden root, kept sorted.
 */
@SuppressWarnings("serial")
public class ConfigTreeModel extends SortedTreeModel {

    public ConfigTreeModel() {
        super(new DefaultMutableTreeNode());
    }

}
