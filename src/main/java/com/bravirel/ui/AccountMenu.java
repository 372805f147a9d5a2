/*
 * Builds the pop-up menu of one account node and sends each choice back to that node. Each status
 * item comes from the ProtocolProfile of the session's protocol and maps to its ConfigEntry, which
 * handleAction receives. The fixed items follow a separator, and this menu is the single listener
 * for all of them, telling them apart by event source. Signing off runs on the account's worker
 * thread, and the node is detached straight after the task is posted.
 */
package com.bravirel.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import com.bravirel.jbuddy.buddyaction.Client;

/**
 *  The menu of an ACC account: its status entries, then its buddy-list,
 *  chat and session tasks.
 */
class AccountMenu extends JMenu implements ActionListener {
    private final AccountNode node;
    /**
     * Maps each status menu item to its ConfigEntry, so actionPerformed can find the entry by the
     * event source alone.
     */
    private final Map statusItems = new HashMap();
    private final JMenuItem signOnItem = new JMenuItem("Sign on");
    private final JMenuItem chatItem = new JMenuItem("Open chat");
    private final JMenuItem roomItem = new JMenuItem("Join chat room");
    private final JMenuItem addItem = new JMenuItem("Add buddy");
    private final JMenuItem groupItem = new JMenuItem("Add group");
    private final JMenuItem removeItem = new JMenuItem("Remove buddy");
    private final JMenuItem nickItem = new JMenuItem("Nickname");
    private final JCheckBoxMenuItem offlineItem = new JCheckBoxMenuItem("Show offline");
    private final JMenuItem infoItem = new JMenuItem("Properties");
    private final JMenuItem signOffItem = new JMenuItem("Sign off");

    AccountMenu(AccountNode node) {
        super(node.getTitle());
        this.node = node;
        ProtocolProfile profile = ProfileRegistry.getProfile(node.getSession().getProtocol());
        // One item per profile entry, in profile order, all placed above the separator.
        for (int i = 0; i < profile.entries.length; ++i) {
            JMenuItem item = new JMenuItem(profile.entries[i].name);
            statusItems.put(item, profile.entries[i]);
            item.addActionListener(this);
            add(item);
        }
        addSeparator();
        JMenuItem[] items = {signOnItem, chatItem, roomItem, addItem, groupItem, removeItem, nickItem,
                offlineItem, infoItem, signOffItem};
        for (int i = 0; i < items.length; ++i) {
            items[i].addActionListener(this);
            add(items[i]);
        }
        // The check box starts from the node's current setting; toggling it later passes the new
        // state to setShowOffline.
        offlineItem.setSelected(node.showOffline);
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Status items are looked up first. Any other source is compared by identity against the
        // fixed items, and an unmatched source does nothing.
        if (statusItems.containsKey(source)) {
            node.handleAction((ConfigEntry) statusItems.get(source));
        } else if (source == signOnItem) {
            node.showSettings(true);
        } else if (source == chatItem) {
            node.promptAndAddContact();
        } else if (source == roomItem) {
            node.promptAndAddGroup();
        } else if (source == addItem) {
            node.addNew();
        } else if (source == groupItem) {
            node.createGroup();
        } else if (source == removeItem) {
            node.findBuddies();
        } else if (source == nickItem) {
            node.changeNickname();
        } else if (source == offlineItem) {
            node.setShowOffline(offlineItem.isSelected());
        } else if (source == infoItem) {
            node.showProperties();
        } else if (source == signOffItem) {
            // signOff goes to the account worker so the SDK call runs off the event dispatch
            // thread. A failure is shown in the main window, prefixed with the account title.
            node.getWorker().post(new Runnable() {
                public void run() {
                    try {
                        ((Client) node.getSession()).signOff();
                    } catch (Exception err) {
                        MainWindow.instance.showMessage(node.getTitle() + ": " + err.getMessage());
                    }
                }
            });
            // This runs right after posting, before the signOff task has run or finished, so the
            // node is detached even if signing off later fails.
            node.detach();
        }
    }
}
