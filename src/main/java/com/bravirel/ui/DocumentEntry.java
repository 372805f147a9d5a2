package com.bravirel.ui;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 *  An account shown in a main frame, as the window menu lists it.
 */
class DocumentEntry {
    final DefaultMutableTreeNode node;

    DocumentEntry(DefaultMutableTreeNode node) {
        this.node = node;
    }

    public String toString() {
        return node.toString();
    }
}
