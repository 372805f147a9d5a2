package com.bravirel.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import com.bravirel.protocol.AccountSession;

/**
 *  The root of the account tree: its children are the accounts, kept in the
 *  order of their keys (protocol, then account name). It also holds the chat
 *  windows of each account, by peer.
 */
class RootNode extends DefaultMutableTreeNode {
    private Map nodes = new TreeMap(String.CASE_INSENSITIVE_ORDER);
    private Map frames = new HashMap();

    RootNode() {
        super(null, true);
    }

    static String getSessionKey(AccountSession session) {
        return keyOf(session.getState(), session.getHost());
    }

    private static String keyOf(int state, String host) {
        return state + "/" + host;
    }

    /** The chat windows of an account, by peer. */
    Map getFramesFor(String key) {
        Map map = (Map) frames.get(key);
        if (map == null) {
            map = new HashMap();
            frames.put(key, map);
        }
        return map;
    }

    void addNode(DatabaseNode node) {
        String key = getSessionKey(node.getDatabase());
        nodes.put(key, node);
        int index = 0;
        for (Iterator it = nodes.keySet().iterator(); it.hasNext(); ++index) {
            if (key.equalsIgnoreCase((String) it.next())) {
                break;
            }
        }
        MainWindow.treeModel.insertNodeInto(node, this, index);
        MainWindow.tree.expandPath(new TreePath(node.getPath()));
    }

    /** Puts an ACC account on the tree, after the other accounts. */
    void addAccount(AccountNode node) {
        MainWindow.treeModel.insertNodeInto(node, this, getChildCount());
        MainWindow.tree.expandPath(new TreePath(node.getPath()));
    }

    DatabaseNode getNode(AccountSession session) {
        for (Iterator it = nodes.values().iterator(); it.hasNext(); ) {
            DatabaseNode node = (DatabaseNode) it.next();
            if (node.getDatabase() == session) {
                return node;
            }
        }
        return null;
    }

    DatabaseNode getNodeFor(int id, String key) {
        String name = ProfileRegistry.normalizeValue(ProfileRegistry.getProfile(id).prefix, key);
        return (DatabaseNode) nodes.get(keyOf(id, name));
    }

    List getDatabaseNodes(int index) {
        List list = new ArrayList();
        for (Iterator it = nodes.values().iterator(); it.hasNext(); ) {
            DatabaseNode node = (DatabaseNode) it.next();
            if (node.getDatabase().getState() == index) {
                list.add(node);
            }
        }
        return list;
    }

    boolean contains(AccountSession session) {
        return getNode(session) != null;
    }

    /** Takes a closed account off the tree. */
    void remove(AccountSession session) {
        DatabaseNode node = getNode(session);
        nodes.remove(getSessionKey(session));
        node.clearChildren();
        MainWindow.treeModel.removeNodeFromParent(node);
    }

    /** Drops the contacts of an account whose session ended. */
    void clear(AccountSession session) {
        DatabaseNode node = getNode(session);
        if (node != null) {
            node.clearChildren();
        }
    }

    boolean isBusy() {
        for (Iterator it = nodes.values().iterator(); it.hasNext(); ) {
            if (((DatabaseNode) it.next()).getLoading()) {
                return true;
            }
        }
        return false;
    }

    void setIdle(boolean idle) {
        for (Iterator it = nodes.values().iterator(); it.hasNext(); ) {
            ((DatabaseNode) it.next()).setIdle(idle);
        }
    }

    /** Signs every account off and waits a moment for them to finish. */
    void closeAll() {
        List list = new ArrayList(nodes.values());
        for (Iterator it = list.iterator(); it.hasNext(); ) {
            ((DatabaseNode) it.next()).close();
        }
        for (Iterator it = list.iterator(); it.hasNext(); ) {
            try {
                ((DatabaseNode) it.next()).getWorker().join(2000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
