package com.bravirel.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NodeRemoveAction implements ActionListener {
    private final EntryNode node;

    private final FolderNode tree;

    NodeRemoveAction(FolderNode tree, EntryNode node) {
        this.tree = tree;
        this.node = node;
    }

    public void actionPerformed(ActionEvent event) {
        tree.expireRemoval(tree, node);
        tree.visibleEntries
                .remove(node.getEntry().getId());
        RefreshingTreeNode.model.removeNodeFromParent(node);
    }
}
