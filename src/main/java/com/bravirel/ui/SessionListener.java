/*
 * Turns session callbacks into account-node changes without doing the work on the calling thread.
 * Tree and dialog work is always wrapped in EventQueue.invokeLater. Buddy-list reads and file
 * accepts are posted to the node's worker, whose results are then handed back to the event thread.
 * Going online fills the node from a full buddy-list walk. Going offline empties it and disables
 * its children. buddyListChanged adds or removes a single group or buddy.
 */
package com.bravirel.ui;

import java.awt.EventQueue;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFileChooser;

import com.aol.acc.AccResult;
import com.aol.acc.AccSessionState;
import com.aol.acc.AccUserProp;
import com.bravirel.jbuddy.BuddyList;
import com.bravirel.jbuddy.IBuddy;
import com.bravirel.jbuddy.buddyaction.Client;
import com.bravirel.jbuddy.buddyaction.ClientListener;
import com.bravirel.jbuddy.buddyaction.ImChatRoom;
import com.bravirel.jbuddy.buddyaction.TransferHandler;

/**
 *  Feeds what happens on an ACC session into its account node. The session
 *  calls it on its pump thread; the buddy list is read on the account's
 *  worker thread and the tree is changed on the event dispatch thread.
 */
class SessionListener implements ClientListener {
    /**
     * The account node every callback updates; it also supplies the session and the worker thread.
     */
    private final AccountNode node;

    SessionListener(AccountNode node) {
        this.node = node;
    }

    /**
     * Messages may come from the pump or the worker thread, so the message box is always opened
     * later on the event dispatch thread.
     */
    private static void show(final String text) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                MainWindow.instance.showMessage(text);
            }
        });
    }

    /**
     * Online is handled apart from every other state, because it needs the buddy list, which is
     * read on the worker and not on the pump thread.
     */
    public void stateChanged(Client client, final AccSessionState state, final AccResult result) {
        if (state == AccSessionState.Online) {
            node.getWorker().post(new Runnable() {
                public void run() {
                    // Buddies are gathered into a plain list on the worker, so the event thread
                    // only has to add nodes and never touches the session.
                    final List buddies = new ArrayList();
                    BuddyList list = node.getSession().getBuddyList();
                    for (Enumeration en = list.getGroupNames(); en.hasMoreElements(); ) {
                        for (Enumeration b = list.getBuddies((String) en.nextElement()); b.hasMoreElements(); ) {
                            buddies.add(b.nextElement());
                        }
                    }
                    // The node is cleared of its connecting mark before it is filled, and its
                    // children are enabled only after every buddy has been added.
                    EventQueue.invokeLater(new Runnable() {
                        public void run() {
                            node.setConnecting(false);
                            node.addAllBuddies();
                            for (Iterator i = buddies.iterator(); i.hasNext(); ) {
                                node.addBuddyNode((IBuddy) i.next());
                            }
                            node.setChildrenEnabled(true);
                        }
                    });
                }
            });
            return;
        }
        // Any other state only updates the tree, so it goes straight to the event thread.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // Connecting sets the mark; every other non-online state clears it.
                node.setConnecting(state == AccSessionState.Connecting);
                if (state == AccSessionState.Offline) {
                    // The loop walks a copy of the keys, so it does not depend on whether
                    // removeChild changes the children map during the loop.
                    for (Iterator i = new ArrayList(node.children.keySet()).iterator(); i.hasNext(); ) {
                        node.removeChild((String) i.next());
                    }
                    node.setChildrenEnabled(false);
                    // An offline state with a non-OK result, such as a failed sign-on, is shown to
                    // the user; a normal sign-off is not.
                    if (result != AccResult.ACC_S_OK) {
                        show(node.getTitle() + ": " + result);
                    }
                }
            }
        });
    }

    public void imReceived(Client client, final String from, final String text, boolean autoResponse) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // The chat window is opened first, so findWindow has a window for the sender when
                // the text is appended.
                node.openChat(from);
                node.getAccount().findWindow(from).append(from, text);
            }
        });
    }

    public void imSent(Client client, String to, AccResult result) {
        // Only failures are reported; a successful send needs no feedback.
        if (result != AccResult.ACC_S_OK) {
            show(to + ": " + result);
        }
    }

    public void typing(Client client, String from, boolean typing) {
    }

    /**
     * A null buddy means the event is about a whole group. Otherwise the buddy is looked up on the
     * worker, and only when it was added.
     */
    public void buddyListChanged(Client client, final String group, final String buddy, final boolean added) {
        node.getWorker().post(new Runnable() {
            public void run() {
                // Stays null for group events, removals, or a buddy the list no longer holds.
                final IBuddy found = buddy != null && added ? node.getSession().getBuddyList().getBuddy(group, buddy) : null;
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        if (buddy == null) {
                            if (added) {
                                node.addChild(group);
                            } else {
                                node.removeChild(group);
                            }
                        } else if (found != null) {
                            node.addBuddyNode(found);
                        } else if (!added && node.children.containsKey(group)) {
                            BuddyNode groupNode = (BuddyNode) node.children.get(group);
                            TreeItemNode item = groupNode.findBuddy(buddy);
                            if (item != null) {
                                groupNode.removeBuddy(item.getContact());
                            }
                        }
                    }
                });
            }
        });
    }

    public void userProperty(Client client, String user, AccUserProp prop, String value) {
        show(user + ": " + value);
    }

    public void fileOffered(final Client client, final TransferHandler transfer) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                JFileChooser chooser = new JFileChooser();
                chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                // Cancelling the chooser leaves the offer unanswered.
                if (chooser.showSaveDialog(MainWindow.mainFrame) != JFileChooser.APPROVE_OPTION) {
                    return;
                }
                final File folder = chooser.getSelectedFile();
                // The accept call goes through the session, so it runs on the worker. A failure
                // there comes back as a message.
                node.getWorker().post(new Runnable() {
                    public void run() {
                        try {
                            client.acceptFile(transfer, folder);
                        } catch (Exception e) {
                            show(node.getTitle() + ": " + e.getMessage());
                        }
                    }
                });
            }
        });
    }

    public void fileDone(Client client, TransferHandler transfer, AccResult result) {
        show(node.getTitle() + ": " + result);
    }

    public void chatChanged(Client client, ImChatRoom room) {
    }

    public void chatMessage(Client client, ImChatRoom room, String from, String text) {
        show(room.getRoomName() + " " + from + ": " + text);
    }
}
