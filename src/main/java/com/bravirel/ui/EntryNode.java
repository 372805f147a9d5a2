/*
 * Wraps one contact status as a leaf in the account tree and works out the name it shows: a
 * per-account stored nickname first, then the contact's alias, then its id. The rename dialog
 * writes that stored nickname and then asks the tree to resync. The pending flags and timers are
 * package-visible so that FolderNode can start and cancel them; this class never touches them
 * itself.
 */
package com.bravirel.ui;

import java.text.SimpleDateFormat;

import javax.swing.JOptionPane;
import javax.swing.Timer;

import com.bravirel.protocol.ContactStatus;
import com.bravirel.protocol.AccountSession;

class EntryNode
extends RefreshingTreeNode {
    /**
     * FolderNode.startRemovalTimer sets this together with removalTimer, and cancelling clears it.
     * The flag guards the stop call, so a node whose timer never started, with removalTimer still
     * null, is skipped.
     */
    boolean removalPending = false;
    Timer removalTimer;
    static final SimpleDateFormat dateFormat;
    /**
     * Follows the same pattern as removalPending, but is driven by FolderNode's show timer.
     */
    boolean showPending = false;
    Timer showTimer;

    EntryNode(ContactStatus contactStatus) {
        super(contactStatus, false);
    }

    /**
     * Does nothing unless the node is attached under a folder in a DatabaseNode and stored
     * settings exist for that session's state and host.
     */
    public void rename() {
        Object object = null;
        ContactStatus contactStatus2 = this.getEntry();
        DatabaseNode databaseNode = this.getTree();
        if (databaseNode == null) {
            return;
        }
        AccountSession session2 = databaseNode.getDatabase();
        Settings settings = MainWindow.instance.settingsStore.getSettings(session2.getState(), session2.getHost());
        if (settings == null) {
            return;
        }
        String string = settings.getSetting(contactStatus2.getId());
        if (string == null) {
            string = contactStatus2.getAlias();
            if (string == null || string.length() == 0) {
                string = contactStatus2.getId();
            }
        }
        // Message type 3 is a question dialog, prefilled with the current name. Cancel returns
        // null and nothing is stored. An empty answer is stored, and getDisplayName later falls
        // back to the id for it.
        String newName = (String)JOptionPane.showInputDialog(MainWindow.mainFrame, EntryNode.xorDecode(""), EntryNode.xorDecode(""), 3, null, null, string);
        if (newName != null) {
            settings.putSetting(contactStatus2.getId(), newName);
            // The tree is looked up again after the modal dialog, so a node detached in the
            // meantime keeps the saved setting but skips the resync.
            DatabaseNode databaseNode2 = this.getTree();
            if (databaseNode2 == null) {
                return;
            }
            databaseNode2.syncChildren(contactStatus2);
            AccountSession session3 = databaseNode2.getDatabase();
            MainWindow.instance.onRequest(session3, contactStatus2);
        }
    }

    public String getDisplayName() {
        String string;
        ContactStatus contactStatus = this.getEntry();
        // Example: with nicknames on, no stored setting and alias "", the name becomes the id.
        // With nicknames on but the node detached, the result is null rather than the id.
        if (MainWindow.settingsManager.getOptions().isShowNicknames()) {
            string = null;
            DatabaseNode databaseNode = this.getTree();
            if (databaseNode == null) {
                return null;
            }
            AccountSession session2 = databaseNode.getDatabase();
            Settings settings = MainWindow.instance.settingsStore.getSettings(session2.getState(), session2.getHost());
            if (settings != null) {
                string = settings.getSetting(contactStatus.getId());
            }
            if (string == null) {
                string = contactStatus.getAlias();
            }
            if (string != null && string.length() != 0) {
                return string;
            }
        }
        string = contactStatus.getId();
        return string;
    }

    ContactStatus getEntry() {
        return (ContactStatus)this.userObject;
    }

    void setEntry(ContactStatus contactStatus) {
        this.setUserObject(contactStatus);
    }

    /**
     * Visible entries hang directly under the folder and hidden ones under its ChildrenNode, so a
     * parent that is not a folder sits one level further down.
     */
    FolderNode getOwnerFolder() {
        if (this.parent == null) {
            return null;
        }
        if (this.parent instanceof FolderNode) {
            return (FolderNode)this.parent;
        }
        return (FolderNode)this.parent.getParent();
    }

    DatabaseNode getTree() {
        FolderNode folderNode = this.getOwnerFolder();
        if (folderNode != null) {
            return folderNode.getTree();
        }
        return null;
    }

    static {
        dateFormat = new SimpleDateFormat(EntryNode.xorDecode(""));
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
                    xorKey = 98;
                    break;
                }
                case 1: {
                    xorKey = 66;
                    break;
                }
                case 2: {
                    xorKey = 63;
                    break;
                }
                case 3: {
                    xorKey = 110;
                    break;
                }
                default: {
                    xorKey = 79;
                    break;
                }
            }
            chars[i] = (char)(chars[i] ^ xorKey);
            ++i;
        }
        return new String(chars);
    }
}
