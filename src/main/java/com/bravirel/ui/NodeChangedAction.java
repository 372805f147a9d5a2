package com.bravirel.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NodeChangedAction implements ActionListener {
    private final EntryNode node;

    private final FolderNode tree;

    NodeChangedAction(FolderNode tree, EntryNode node) {
        this.tree = tree;
        this.node = node;
    }

    public void actionPerformed(ActionEvent event) {
        tree.expireShow(tree, node);
        RefreshingTreeNode.model.nodeChanged(node);
    }
}
