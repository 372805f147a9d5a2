package com.bravirel.f.settingsui;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A group of items in the settings tree.
 */
@SuppressWarnings("serial")
public class GroupNode extends DefaultMutableTreeNode {

    public GroupNode(String name) {
        super(name);
    }

}
