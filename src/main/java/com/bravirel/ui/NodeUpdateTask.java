/*
 * When run, disables the owner's stop item and tells the shared tree model that one DatabaseNode
 * changed, so its display is redrawn.
 */
package com.bravirel.ui;

class NodeUpdateTask implements Runnable {
    private final DatabaseNode node;
    private final MainWindow owner;

    NodeUpdateTask(MainWindow owner, DatabaseNode node) {
        this.owner = owner;
        this.node = node;
    }

    public void run() {
        owner.stopItem.setEnabled(false);
        RefreshingTreeNode.model.nodeChanged(node);
    }
}
