package com.bravirel.ui;

import com.bravirel.jbuddy.IBuddy;

/**
 *  A buddy of an ACC account in the tree.
 */
class TreeItemNode extends RefreshingTreeNode {
    TreeItemNode(IBuddy buddy) {
        super(buddy, false);
    }

    IBuddy getContact() {
        return (IBuddy) userObject;
    }

    AccountNode getAccountNode() {
        return (AccountNode) getParent().getParent();
    }
}
