/*
 * Keeps one folder's contact nodes in three maps keyed by contact id and mirrors them into the
 * shared tree model. Status-zero contacts go to entries and appear under childrenNode only while
 * the folder is expanded. Other contacts become new nodes, placed in both pendingEntries and
 * visibleEntries directly under the folder, with a ten-second show timer. When a pending contact
 * drops back to status zero, its node gets a ten-second removal timer and a fresh node is filed
 * under entries. Structural changes go through the model so that its listeners see them.
 */
package com.bravirel.ui;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.Timer;

import com.bravirel.protocol.ContactStatus;

class FolderNode
extends RefreshingTreeNode {
    /**
     * A TreeMap keeps ids sorted, so a key's position in iteration is the child index used on
     * insert. pendingEntries needs no order and is a HashMap.
     */
    Map entries = new TreeMap();
    Map pendingEntries = new HashMap();
    Map visibleEntries = new TreeMap();
    ChildrenNode childrenNode = new ChildrenNode(this);
    boolean expanded;

    FolderNode(String string, boolean bl) {
        super(string, true);
        this.expanded = bl;
        // A folder that starts expanded has its ChildrenNode as child 0.
        if (bl) {
            this.model.insertNodeInto(this.childrenNode, this, 0);
        }
    }

    public EntryNode findEntry(String string) {
        // The id is normalized through the tree's formatValue before lookup. pendingEntries is
        // checked before entries, and null means the id is in neither map.
        String string2 = this.getTree().formatValue(string);
        EntryNode entryNode = (EntryNode)this.pendingEntries.get(string2);
        if (entryNode == null) {
            entryNode = (EntryNode)this.entries.get(string2);
        }
        return entryNode;
    }

    /**
     * Clears the id from all three maps, and a missing id changes nothing. A visible node has both
     * of its timers stopped before it leaves the model.
     */
    void removeEntry(ContactStatus contactStatus) {
        String string = contactStatus.getId();
        if (this.visibleEntries.containsKey(string)) {
            EntryNode entryNode;
            EntryNode entryNode2 = entryNode = (EntryNode)this.visibleEntries.remove(string);
            this.cancelShowTimer(entryNode2);
            this.cancelRemovalTimer(entryNode2);
            this.model.removeNodeFromParent(entryNode2);
        }
        if (this.entries.containsKey(string)) {
            EntryNode entryNode;
            EntryNode entryNode3 = entryNode = (EntryNode)this.entries.remove(string);
            // A hidden node is attached only while the folder is expanded, because collapsing
            // removes childrenNode and empties it.
            if (this.expanded) {
                this.model.removeNodeFromParent(entryNode3);
            }
        }
        this.pendingEntries.remove(string);
    }

    void cancelAllTimers() {
        // Nodes get timers only at the point where they are placed in visibleEntries.
        Iterator iterator = this.visibleEntries.values().iterator();
        while (iterator.hasNext()) {
            EntryNode entryNode = (EntryNode)iterator.next();
            this.cancelShowTimer(entryNode);
            this.cancelRemovalTimer(entryNode);
            if (MainWindow.skipChecks) break;
        }
    }

    DatabaseNode getTree() {
        return (DatabaseNode)this.parent;
    }

    String getKeyString() {
        return (String)this.userObject;
    }

    void setExpanded(boolean bl) {
        boolean bl2 = MainWindow.skipChecks;
        // Setting the current state again changes nothing.
        if (bl == this.expanded) {
            return;
        }
        this.expanded = bl;
        if (bl) {
            // Expanding refills childrenNode from entries in sorted order with plain add, which
            // fires no events. It then inserts childrenNode as the last child in one model event,
            // and opens it only if this folder is expanded and the expand-hidden option is on.
            this.childrenNode.removeAllChildren();
            Iterator iterator = this.entries.values().iterator();
            while (iterator.hasNext()) {
                this.childrenNode.add((EntryNode)iterator.next());
                if (bl2) break;
            }
            this.model.insertNodeInto(this.childrenNode, this, this.getChildCount());
            if (!this.isNodeExpanded() || !MainWindow.settingsManager.getOptions().isExpandHidden()) return;
            this.childrenNode.expandNode();
            if (!bl2) return;
        }
        // Collapsing detaches childrenNode first and then drops its children, so the model sees a
        // single removal.
        this.model.removeNodeFromParent(this.childrenNode);
        this.childrenNode.removeAllChildren();
    }

    void addEntry(ContactStatus contactStatus) {
        // Status 0 marks a contact as hidden; any other status goes through showEntry.
        if (contactStatus.getStatus() == 0) {
            this.addHiddenEntry(contactStatus);
            if (!MainWindow.skipChecks) return;
        }
        this.showEntry(contactStatus);
    }

    int totalCount() {
        // An id is never in both maps at once, because each add path removes it from the other, so
        // this counts distinct ids.
        return this.pendingEntries.size() + this.entries.size();
    }

    int hiddenCount() {
        return this.entries.size();
    }

    int pendingCount() {
        return this.pendingEntries.size();
    }

    private void addHiddenEntry(ContactStatus contactStatus) {
        EntryNode entryNode;
        String string = contactStatus.getId();
        // A repeated hidden add keeps the existing node and does not replace its status, unlike
        // the pending path in showEntry.
        if (this.entries.containsKey(string)) {
            return;
        }
        if (this.pendingEntries.containsKey(string)) {
            // The pending node stays in visibleEntries and under the folder, with its removal
            // timer running, while a separate new node is filed as hidden.
            entryNode = (EntryNode)this.pendingEntries.remove(string);
            this.startRemovalTimer(entryNode);
            this.model.nodeChanged(entryNode);
            MainWindow.settingsManager.fireEvent(FolderNode.xorDecode(""));
        }
        entryNode = new EntryNode(contactStatus);
        this.entries.put(string, entryNode);
        if (this.expanded) {
            // The index is computed after the put, so the id is found at its sorted position.
            this.model.insertNodeInto(entryNode, this.childrenNode, this.hiddenIndex(string));
            this.model.nodeChanged(this.childrenNode);
            this.model.nodeChanged(this);
        }
    }

    private void showEntry(ContactStatus contactStatus) {
        EntryNode entryNode;
        String string = contactStatus.getId();
        if (this.pendingEntries.containsKey(string)) {
            // If the id is already pending, only the status object is swapped, with no timer
            // restart and no model event.
            entryNode = (EntryNode)this.pendingEntries.get(string);
            entryNode.setEntry(contactStatus);
            return;
        }
        // Example: id "bob" is hidden and then comes online. A leftover visible node for bob loses
        // its removal timer and leaves the tree, and the hidden node leaves entries and
        // childrenNode. A new node then enters pendingEntries and visibleEntries at bob's sorted
        // index under the folder.
        if (this.entries.containsKey(string)) {
            EntryNode entryNode2;
            if (this.visibleEntries.containsKey(string)) {
                entryNode2 = (EntryNode)this.visibleEntries.remove(string);
                this.cancelRemovalTimer(entryNode2);
                this.model.removeNodeFromParent(entryNode2);
            }
            entryNode2 = (EntryNode)this.entries.remove(string);
            if (this.expanded) {
                this.model.removeNodeFromParent(entryNode2);
                this.model.nodeChanged(this.childrenNode);
            }
        }
        this.pendingEntries.put(string, entryNode = new EntryNode(contactStatus));
        this.visibleEntries.put(string, entryNode);
        this.startShowTimer(entryNode);
        this.model.insertNodeInto(entryNode, this, this.visibleIndex(string));
        this.model.nodeChanged(this);
        MainWindow.settingsManager.fireEvent(FolderNode.xorDecode(""));
    }

    private int visibleIndex(String string) {
        // Finds the position of the id among the sorted keys by a linear scan; callers put the key
        // first so that it is found.
        int n = 0;
        Iterator iterator = this.visibleEntries.keySet().iterator();
        while (iterator.hasNext()) {
            String string2 = (String)iterator.next();
            if (string.equals(string2)) {
                return n;
            }
            ++n;
            if (MainWindow.skipChecks) break;
        }
        return -1;
    }

    private int hiddenIndex(String string) {
        int n = 0;
        Iterator iterator = this.entries.keySet().iterator();
        while (iterator.hasNext()) {
            String string2 = (String)iterator.next();
            if (string.equals(string2)) {
                return n;
            }
            ++n;
            if (MainWindow.skipChecks) break;
        }
        return -1;
    }

    private void startRemovalTimer(EntryNode entryNode) {
        // Creates a single-shot Swing timer of 10000 ms that fires on the event thread. The flag
        // and timer are stored on the node so that cancelRemovalTimer can stop it later.
        Timer timer = new Timer(10000, new NodeRemoveAction(this, entryNode));
        entryNode.removalPending = true;
        entryNode.removalTimer = timer;
        timer.setRepeats(false);
        timer.start();
    }

    private void cancelRemovalTimer(EntryNode entryNode) {
        // The flag makes repeated cancels harmless and avoids calling stop on a timer that was
        // never created.
        if (!entryNode.removalPending) {
            return;
        }
        entryNode.removalPending = false;
        entryNode.removalTimer.stop();
    }

    private void startShowTimer(EntryNode entryNode) {
        Timer timer = new Timer(10000, new NodeChangedAction(this, entryNode));
        entryNode.showPending = true;
        entryNode.showTimer = timer;
        timer.setRepeats(false);
        timer.start();
    }

    private void cancelShowTimer(EntryNode entryNode) {
        if (!entryNode.showPending) {
            return;
        }
        entryNode.showPending = false;
        entryNode.showTimer.stop();
    }

    /**
     * Gives other classes static access to the private cancel methods, which clear the node's flag
     * and stop its timer.
     */
    static void expireRemoval(FolderNode folderNode, EntryNode entryNode) {
        folderNode.cancelRemovalTimer(entryNode);
    }

    static void expireShow(FolderNode folderNode, EntryNode entryNode) {
        folderNode.cancelShowTimer(entryNode);
    }

    // Reverses a repeating five-value XOR applied to the characters.
    private static String xorDecode(String encoded) {
        char[] chars = encoded.toCharArray();
        int n = chars.length;
        int i = 0;
        while (i < n) {
            int xorKey;
            switch (i % 5) {
                case 0: {
                    xorKey = 121;
                    break;
                }
                case 1: {
                    xorKey = 9;
                    break;
                }
                case 2: {
                    xorKey = 39;
                    break;
                }
                case 3: {
                    xorKey = 36;
                    break;
                }
                default: {
                    xorKey = 14;
                    break;
                }
            }
            chars[i] = (char)(chars[i] ^ xorKey);
            ++i;
        }
        return new String(chars);
    }
}
