package com.bravirel.ui;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import com.bravirel.jbuddy.IBuddy;

/**
 *  A group of an ACC account's buddy list in the tree: its buddies in name
 *  order, then, while offline buddies are shown, the node that holds them.
 *  The client SDK reports no presence, so every buddy of the list is shown
 *  in the group itself.
 */
class BuddyNode extends RefreshingTreeNode {
    final RefreshingTreeNode offlineNode = new RefreshingTreeNode("", true);
    private final Map buddies = new TreeMap(String.CASE_INSENSITIVE_ORDER);
    private boolean showOffline;

    BuddyNode(String group, boolean showOffline) {
        super(group, true);
        setShowOffline(showOffline);
    }

    TreeItemNode findBuddy(String nick) {
        return (TreeItemNode) buddies.get(nick.replace(" ", ""));
    }

    void addBuddy(IBuddy buddy) {
        String key = buddy.getLabel().replace(" ", "");
        if (buddies.containsKey(key)) {
            return;
        }
        TreeItemNode item = new TreeItemNode(buddy);
        buddies.put(key, item);
        int index = 0;
        for (Iterator i = buddies.keySet().iterator(); i.hasNext() && !key.equals(i.next()); ++index) {
        }
        model.insertNodeInto(item, this, index);
    }

    void removeBuddy(IBuddy buddy) {
        TreeItemNode item = (TreeItemNode) buddies.remove(buddy.getLabel().replace(" ", ""));
        if (item != null) {
            model.removeNodeFromParent(item);
        }
    }

    void setShowOffline(boolean show) {
        if (show == showOffline) {
            return;
        }
        showOffline = show;
        if (show) {
            model.insertNodeInto(offlineNode, this, getChildCount());
        } else {
            model.removeNodeFromParent(offlineNode);
        }
    }

    void dispose() {
        for (Iterator i = buddies.values().iterator(); i.hasNext(); ) {
            model.removeNodeFromParent((TreeItemNode) i.next());
        }
        buddies.clear();
    }
}
