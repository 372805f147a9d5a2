/*
 * Represents one account as a Swing tree node: it wraps a DocumentModel, keeps one BuddyNode child
 * per buddy-list group in a case-insensitive sorted map, and tracks the account's status code and
 * text. The constructor requires a non-null session, starts an AccountWorker and registers a
 * SessionListener on the session; disposeResources is the only place in this class that shuts the
 * worker down. User actions such as adding contacts, groups or entries, removing buddies and
 * changing the nickname prompt through JOptionPane or EntryDialog, call the Session and its
 * BuddyList, then mirror a successful result in the tree model. Chat windows are cached in
 * openWindows under their protocol-normalized buddy name, so each name is given at most one
 * window.
 */
package com.bravirel.ui;

import com.bravirel.jbuddy.BuddyList;
import com.bravirel.jbuddy.BuddyUtils;
import com.bravirel.jbuddy.ContactSession;
import com.bravirel.jbuddy.IBuddy;
import com.bravirel.jbuddy.Session;
import com.bravirel.messaging.BuddyInfo;
import com.bravirel.ui.dialog.InputPrompt;
import com.bravirel.config.FontSettings;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;

public class AccountNode extends RefreshingTreeNode {
    private static final boolean verbose = false;

    /**
     * Normalized buddy name to its DocumentWindow; filled by openChatWindow, emptied entry by
     * entry in closeChatWindow and all at once in disposeResources.
     */
    private Map openWindows = new HashMap();
    String statusText = "";
    /**
     * Starts at 1, the same code setConnecting(false) sends first; any other stored value is sent
     * to the worker again when a connection attempt ends.
     */
    int statusCode = 1;
    private boolean connecting = false;
    private AccountWorker worker;

    EntryDialog entryDialog;
    Session session;
    JMenu menu;
    /**
     * Group name to BuddyNode; because the ordering ignores case, "Friends" and "friends" share
     * one entry, and the key order also gives each child's index in the tree.
     */
    Map children = new TreeMap(String.CASE_INSENSITIVE_ORDER);
    boolean showOffline;

    /**
     * Shared by every account node; showProperties creates it on first use and points it at the
     * session of the node that last asked.
     */
    private static PropertiesDialog propertiesDialog;

    public static PropertiesDialog getPropertiesDialog() {
        return propertiesDialog;
    }

    AccountNode(DocumentModel data, boolean showOffline) {
        super(data, true);
        this.showOffline = showOffline;
        session = data.getSession();
        // Checked before the worker is created, so a node without a session never starts a worker
        // or registers a listener.
        if (session == null) {
            throw new RuntimeException(strings[17]);
        }
        worker = new AccountWorker(data);
        worker.start();
        menu = new AccountMenu(this);
        menu.enableInputMethods(false);
        session.addListener(new SessionListener(this));
    }

    public void detach() {
        // The node is unlinked from the tree only while it still has a parent; resources are
        // released either way.
        if (getParent() != null) model.removeNodeFromParent(this);
        disposeResources();
    }
    
    /**
     * Returns the reserved names that have no group node yet, sorted without regard to case. The
     * lookup uses the case-insensitive children map, so an existing group "FOO" hides a reserved
     * "foo"; when all are taken the array is empty.
     */
    public String[] getAvailableNames() {
        Set avail = new TreeSet(String.CASE_INSENSITIVE_ORDER);
        for (int i = 0;  i < reservedNames.length;  ++i) {
            String name = reservedNames[i];
            if (! children.containsKey(name)) avail.add(name);
        }
        return (String[])avail.toArray(new String[0]);
    }

    public int getStatusCode() {
       return statusCode;
    }

    public String getStatusText() {
        return statusText;
    }

    /**
     * The mapper turns the session's protocol number into a status code, which is then applied
     * exactly as setStatus would.
     */
    public void setStatusFrom(StatusMapper mapper, String text) {
        setStatus(mapper.mapStatus(getSession().getProtocol()), text);
    }

    /**
     * Stores the status locally, pushes it to the worker, then fires nodeChanged so the tree
     * redraws this node.
     */
    public void setStatus(int code, String text) {
        statusCode = code;
        statusText = text;
        getWorker().updateStatus(code, text);
        model.nodeChanged(this);
    }

    public synchronized boolean isConnected() {
        return getAccount().isConnected();
    }

    public synchronized boolean isAuthenticated() {
        return getAccount().isAuthenticated();
    }

    /**
     * Returns a copy in group-name order, so callers can iterate while groups are added or
     * removed.
     */
    public List getChildList() {
        return new LinkedList(children.values());
    }

    /**
     * Calls addChild for every group name in the session's buddy list; groups that already have a
     * node are left as they are.
     */
    public void addAllBuddies() {
        for (Enumeration en = session.getBuddyList().getGroupNames(); en.hasMoreElements(); )
            addChild((String) en.nextElement());
    }

    /**
     * Asks each group in name order and returns the first hit, so a buddy listed in several groups
     * resolves to the node in the first group; null when no group has it.
     */
    public TreeItemNode findChild(String nick) {
        for (Iterator i = children.values().iterator(); i.hasNext(); ) {
            BuddyNode child = (BuddyNode) i.next();
            TreeItemNode item = child.findBuddy(nick);
            if (item != null) return item;
        }
        return null;
    }
    
    public String getLabel() {
        return getAccount().getDisplayName();
    }
    
    public String getTitle() {
        return getAccount().getTitle();
    }
    
    AccountWorker getWorker() {
        return worker;
    }

    EntryDialog getEntryDialog() {
        if (entryDialog == null) entryDialog = new EntryDialog(this);
        return entryDialog;
    }
    
    /**
     * Returns the trimmed, protocol-normalized name, or null when the user cancels, enters only
     * blanks, or normalization leaves nothing. For protocol 60 the text is first resolved through
     * MainWindow.resolveBuddy and replaced by that buddy's label, and a name that does not resolve
     * gives null.
     */
    String promptForName(String title) {
        // -1 is JOptionPane.PLAIN_MESSAGE, so the prompt has no icon.
        String name = JOptionPane.showInputDialog(MainWindow.mainFrame, strings[10], title, -1);
        if (name != null) {
            name = name.trim();
            if (name.length() > 0) {
                int mode = getSession().getProtocol();
                if (mode == 60) {
                    IBuddy domain = MainWindow.instance.resolveBuddy((ContactSession)getSession(), name);
                    name = (domain != null) ? domain.getLabel() : null;
                }
                if (name != null) {
                    name = BuddyUtils.normalizeByMode(mode, name);
                    if (name.length() > 0) return name;
                }
            }
        }
        return null;
    }

    void promptAndAddContact() {
        String domain = promptForName(strings[13]);
        if (domain != null) openChat(domain);
    }

    void promptAndAddGroup() {
        String chat = promptForName(strings[22]);
        if (chat != null) getAccount().openGroupChat(chat);
    }
    
    void addNew() {
        addNewNamed("");
    }
    
    void addNewNamed(String name) {
        addBuddy(name, "");
    }
    
    /**
     * Shows the entry dialog prefilled with name and group, checks what was entered, maps the name
     * per protocol, rejects a duplicate, then adds the buddy to the session and the tree. Each
     * failed check shows an error dialog titled strings[7] and returns before the session is
     * changed.
     */
    void addBuddy(String name, String group) {
        int mode = getSession().getProtocol();
        // For protocol 50 the prefilled name is first passed through BuddyUtils.beforeSlash.
        if (mode == 50) name = BuddyUtils.beforeSlash(name);
        EntryDialog dialog = getEntryDialog();
        dialog.pack();
        SwingUtils.centerOnComponent(dialog, MainWindow.mainFrame);
        dialog.prompt(group, name);
        
        // The dialog sets confirmed; when it is false the user cancelled and nothing is checked or
        // added.
        if (! dialog.confirmed) return;
        
        name = dialog.nameField.getText().trim();
        if (name.length() == 0) {
            JOptionPane.showMessageDialog(MainWindow.mainFrame, SwingUtils.createTextPanel(strings[9]), strings[7], JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        group = (String)dialog.groupCombo.getSelectedItem();
        if (group.length() == 0) {
            JOptionPane.showMessageDialog(MainWindow.mainFrame, SwingUtils.createTextPanel(strings[6]), strings[7], JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        String nick = name;
        // Protocols 20 and 70 add without a nickname; protocol 60 refuses locked groups and takes
        // both name and nick from the resolved buddy, leaving them null when resolution fails.
        if (mode == 20 || mode == 70 ) {
            nick = null;
        } else {
            if (mode == 60) {
                ContactSession conf = (ContactSession)getSession();
                if (conf.isLockedGroup(group)) {
                    JOptionPane.showMessageDialog(MainWindow.mainFrame, SwingUtils.createTextPanel(strings[5]), strings[7], JOptionPane.ERROR_MESSAGE);
                    return;
                }
                IBuddy domain = MainWindow.instance.resolveBuddy(conf, name);
                name = (domain != null) ? domain.getLabel() : null;
                nick = (domain != null) ? domain.getNickname() : null;
            }
        }

        // Catches a failed protocol 60 lookup; for the other protocols the empty name was already
        // rejected above.
        if (name == null || name.length() == 0) return;

        Session bud = getSession();
        // The session must also implement BuddyInfo, or this cast throws ClassCastException; the
        // simple name is the key for both the duplicate check and the add.
        String simple = ((BuddyInfo)bud).toSimpleName(name);

        // A duplicate is only checked inside the chosen group, so the same buddy can still be
        // added to a second group.
        if (bud.getBuddyList().getBuddy(group, simple) != null) {
            JOptionPane.showMessageDialog(MainWindow.mainFrame, SwingUtils.createTextPanel(strings[4]), strings[7], JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        try {
            // A false return and a thrown exception both build an error from the simple name and
            // group; only the exception case appends its own message.
            if (! bud.addBuddy(simple, nick, group)) {
                JOptionPane.showMessageDialog(MainWindow.mainFrame, SwingUtils.createTextPanel(new StringBuffer().append(strings[3]).append(simple).append(strings[2]).append(group).append(strings[8]).append(strings[1]).toString()), strings[7], JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Reads the buddy back from the list so the tree shows what the session stored; if the
            // lookup gives null, no node is added.
            IBuddy fresh = bud.getBuddyList().getBuddy(group, simple);
            if (fresh != null) addBuddyNode(fresh);
            BuddyUtils.releaseResource(bud);
        } catch (Exception err) {
            JOptionPane.showMessageDialog(MainWindow.mainFrame, SwingUtils.createTextPanel(new StringBuffer().append(strings[3]).append(simple).append(strings[2]).append(group).append(strings[8]).append(err.getMessage()).toString()), strings[7], JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * With no reserved name left the user types a free name; otherwise an editable combo offers
     * them, preselecting the first, and still accepts typed text. A cancel or a blank name ends
     * without changes, and addChild runs only after addGroup and releaseResource succeed, so a
     * failure leaves the tree as it was.
     */
    void createGroup() {
        String group = null;
        String[] available = getAvailableNames();
        if (available.length == 0) {
            group = JOptionPane.showInputDialog(MainWindow.mainFrame, strings[21], strings[18], JOptionPane.PLAIN_MESSAGE);
        } else {
            JComboBox combo = new JComboBox(available);
            combo.setEditable(true);
            combo.setSelectedItem(available[0]);
            if (JOptionPane.showOptionDialog(MainWindow.mainFrame,
                        new Object[] { strings[20], combo },
                        strings[18], JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, null, null) ==
                            JOptionPane.OK_OPTION) {
                group = (String)combo.getSelectedItem();
            }
        }
        if (group == null) return;
        group = group.trim();
        if (group.length() == 0) return;
        
        try {
            getSession().getBuddyList().addGroup(group);
            BuddyUtils.releaseResource(getSession());
            addChild(group);
        } catch (Exception err) {
            JOptionPane.showMessageDialog(MainWindow.mainFrame, SwingUtils.createTextPanel(new StringBuffer().append(strings[19]).append(group).append(strings[8]).append(err.getMessage()).toString()), strings[7], JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Null or empty input is ignored, but the text is not trimmed, so a name of only blanks is
     * still passed on. No tree node is added here.
     */
    void addEntry() {
        String entry = JOptionPane.showInputDialog(MainWindow.mainFrame, strings[10], strings[11], JOptionPane.PLAIN_MESSAGE);

        if (entry != null && entry.length() > 0) {
            // The cast sits inside the try, so a session that is not a ContactSession ends in the
            // error dialog.
            try {
                ((ContactSession)getSession()).addEntry(entry);
            } catch (Exception err) {
                JOptionPane.showMessageDialog(MainWindow.mainFrame, SwingUtils.createTextPanel(new StringBuffer().append(strings[12]).append(entry).append(strings[8]).append(err.getMessage()).toString()), strings[7], JOptionPane.ERROR_MESSAGE);
            }
       }
    }

    void showSettings(boolean password) {
        new SettingsDialog(MainWindow.mainFrame, getSession(), password).setVisible(true);
    }

    /**
     * The map entry is removed first; an unknown name changes neither the map nor the tree.
     */
    void removeChild(String name) {
        BuddyNode buddyNode = (BuddyNode) children.remove(name);
        if (buddyNode != null) model.removeNodeFromParent(buddyNode);
    }
    
    /**
     * Prompts for a name and removes that buddy from each group the list reports. Groups with no
     * tree node, locked ContactSession groups and groups where getBuddy returns null are skipped.
     */
    void findBuddies() {
        boolean success = false;
        String buddy = promptForName(strings[16]);
        if (buddy == null) return;
        Session sess = getSession();
        BuddyList list = getSession().getBuddyList();
        boolean domain = (sess instanceof ContactSession);
        for (Enumeration en = list.getGroupsOf(buddy); en.hasMoreElements(); ) {
            String item = (String)en.nextElement();
            BuddyNode bx = (BuddyNode)children.get(item);
            if (bx == null) continue;
            if (domain && ((ContactSession)sess).isLockedGroup(item)) continue;
            IBuddy bi = list.getBuddy(item, buddy);
            if (bi == null) continue;
            // An exception from one group is dropped and the loop goes on with the next group.
            try {
                if (sess.removeBuddy(buddy, item)) {
                    bx.removeBuddy(bi);
                    success = true;
                }
            } catch (Exception err) {
            }
        }
        // One successful removal counts as success, so a partial removal shows no error; the error
        // dialog appears only when no group was changed.
        if (success) {
            try {
                BuddyUtils.releaseResource(sess);
                return;
            } catch (IOException err) {
                err.printStackTrace();
                return;
            }
        }
        JOptionPane.showMessageDialog(MainWindow.mainFrame, SwingUtils.createTextPanel(new StringBuffer().append(buddy).append(strings[15]).toString()), strings[7], JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Acts on the account's windows, not on the group nodes; enabling also hands each window this
     * node's session.
     */
    public void setChildrenEnabled(boolean enabled) {
        Iterator i = getWindows().iterator();
        Session s = getSession();
        while (i.hasNext()) {
            DocumentWindow window = (DocumentWindow)i.next();
            window.setActive(enabled);
            if (enabled) window.setSession(s);
        }
    }

    /**
     * Disposes the group nodes, deactivates the account's windows, disposes and forgets the cached
     * chat windows, then shuts the worker down.
     */
    void disposeResources() {
        for (Iterator i = children.values().iterator(); i.hasNext(); ) ((BuddyNode)i.next()).dispose();
        setChildrenEnabled(false);
        for (Iterator i = openWindows.values().iterator(); i.hasNext(); ) ((JFrame)i.next()).dispose();
        openWindows.clear();
        worker.shutdown();
    }

    public DocumentWindow findWindow(String name) {
        return getAccount().findWindow(name);
    }
    
    public DocumentWindow openWindow(String name, boolean add) {
       return getAccount().openWindow(name, add);
    }

    public List getWindows() {
        return getAccount().getWindows();
    }

    boolean isConnecting() {
        return connecting;
    }

    /**
     * While connecting, the worker gets code 3 without text. When the attempt ends it gets 1, then
     * the stored status if that differs: a stored status of 5 with "away" gives (1, null) and then
     * (5, "away"). Worker errors are swallowed so the node is still redrawn.
     */
    void setConnecting(boolean newValue) {
        connecting = newValue;
        try {
            if (connecting) {
                getWorker().updateStatus(3, null);
            } else {
               getWorker().updateStatus(1, null);
               if (statusCode != 1) getWorker().updateStatus(statusCode, statusText);
            }
        } catch (Exception err) {
        }
        model.nodeChanged(this);
    }

    /**
     * Only existing group nodes are updated here; groups created later take the value in addChild.
     */
    void setShowOffline(boolean showOffline) {
        this.showOffline = showOffline;
        for (Iterator i = children.values().iterator(); i.hasNext(); ) {
            BuddyNode node = (BuddyNode)i.next();
            node.setShowOffline(showOffline);
        }
    }

    /**
     * Does nothing for an existing group. A new node is put into the map before its index is
     * computed, so indexOfChild finds its sorted place: with "Family" and "Work" present, adding
     * "friends" yields index 1.
     */
    void addChild(String group) {
        BuddyNode group_node = (BuddyNode) children.get(group);
        if (group_node == null) {
            group_node = new BuddyNode(group, showOffline);
            children.put(group, group_node);
            model.insertNodeInto(group_node, this, indexOfChild(group));
            // New groups are expanded per the user's options only while this account node is
            // itself expanded.
            if (isNodeExpanded()) {
                FontSettings settings = MainWindow.settingsManager.getOptions();
                if (settings.isExpandGroups()) {
                    group_node.expandNode();
                    // The offline sub-node is expanded only when offline buddies are shown and the
                    // hidden-expansion option is on.
                    if (showOffline && settings.isExpandHidden()) group_node.offlineNode.expandNode();
                }
            }
        }
    }

    void addBuddyNode(IBuddy bi) {
        String group = bi.getGroup();
        addChild(group);
        BuddyNode group_node = (BuddyNode) children.get(group);
        // addChild above guarantees that this lookup is not null.
        group_node.addBuddy(bi);
    }

    public DocumentModel getAccount() {
       return (DocumentModel)userObject;
    }

    public Session getSession() {
       return session;
    }

    /**
     * Gives the position of the key in the map's case-insensitive order, matched with exact
     * equals, or -1 when it is absent. It is only called right after a put, where the key is
     * stored exactly as passed.
     */
    private int indexOfChild(String group) {
        int idx = 0;
        for (Iterator it = children.keySet().iterator(); it.hasNext(); ) {
            String key = (String)it.next();
            if (group.equals(key)) return idx;
            ++idx;
        }
        return -1;
    }

    /**
     * One dialog serves all accounts; it is centered only when not already visible, so an open
     * dialog keeps its place.
     */
    protected void showProperties() {
        if (propertiesDialog == null) propertiesDialog = new PropertiesDialog(MainWindow.mainFrame, strings[0], false);
        propertiesDialog.setSession(getSession());
        propertiesDialog.pack();
        if (! propertiesDialog.isVisible()) SwingUtils.centerOnScreen(propertiesDialog);
        propertiesDialog.setVisible(true);
    }

    /**
     * Offers the current nickname as the default, or an empty text when there is none; a cancel or
     * an unchanged value does nothing. An IOException from setNickname is printed, and then
     * neither the node nor the windows are notified.
     */
    protected void changeNickname() {
        String old_name = getSession().getNickname();
        String nick = (String) JOptionPane.showInputDialog(MainWindow.mainFrame, strings[24], strings[23], JOptionPane.PLAIN_MESSAGE, null, null, (old_name == null ? "" : old_name));
        if ((nick != null) && !nick.equals(getSession().getNickname())) {
            try {
                getSession().setNickname(nick);
                model.nodeChanged(this);
                for (Iterator i = getAccount().getWindows().iterator(); i.hasNext() ; ) {
                    ((DocumentWindow)i.next()).nicknameChanged();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decides from the protocol and the request id whether a message is needed: protocols 50 and
     * 60 always, protocol 10 for ids 1 and 2, protocols 99 and 40 for id 13. The id becomes the
     * status code and the message its text; with protocol 10 and id 2, an empty message gives
     * setStatus(2, strings[14]).
     */
    protected void handleAction(ConfigEntry request) {
        String aminister = null;
        String errmsg = "";
        boolean required = false;
        boolean emptyErr = false;
        int mode = getSession().getProtocol();
        int code = request.id;
        if ((mode == 50) || (mode == 60)) {
            required = true;
        } else if (mode == 10) {
            if (code == 2) {
                required = true;
                aminister = strings[14];
            } else if (code == 1) {
                required = true;
            }
        } else if (mode == 99) {
            if (code == 13) {
                required = true;
                emptyErr = true;            
            }
        } else if (mode == 40) {
            if (code == 13) {
                required = true;
                emptyErr = true;
            }
        }
        if (required) {
            errmsg = InputPrompt.promptMessage(MainWindow.mainFrame);
            // null means the prompt was cancelled, so the status stays unchanged.
            if (errmsg == null) return;
            if (errmsg.length() == 0) {
                // For protocols 99 and 40 an empty message aborts instead of setting the status.
                if (emptyErr) return;
                if (aminister != null) errmsg = aminister;
            }
        }
        setStatus(code, errmsg);
    }

    public String toDisplayName(String name) {
        return BuddyUtils.normalizeByMode(getSession().getProtocol(), name);
    }

    public void openChat(String domain) {
        openChatWindow(domain, null);
    }

    /**
     * Normalizes the name per protocol so different spellings share one window; an empty result
     * opens nothing. A new window is cached and centered once, and a non-null file is sent through
     * the window before it is shown.
     */
    public void openChatWindow(String domain, File f) {
        int mode = getSession().getProtocol();
        String category = BuddyUtils.normalizeByMode(mode, domain);
        if (category.length() > 0) {
            DocumentWindow cw = (DocumentWindow)openWindows.get(category);
            if (cw == null) {
                cw = new DocumentWindow(this, category);
                openWindows.put(category, cw);
                SwingUtils.centerOnScreen(cw);
            }
            if (f != null) cw.sendFile(f);
            cw.setVisible(true);
        }
    }
    
    /**
     * Must normalize exactly as openChatWindow does, or the cache entry for this window is not
     * removed.
     */
    public void closeChatWindow(DocumentWindow cw) {
        int mode = getSession().getProtocol();
        String category = BuddyUtils.normalizeByMode(mode, cw.getBuddyName());
        openWindows.remove(category);
    }

    /**
     * Dialog texts looked up by index in this class; index 7 titles every error dialog here.
     */
    private static String[] strings = new String[] {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    /**
     * Group names that createGroup offers through getAvailableNames until a group with that name
     * exists.
     */
    private static final String[] reservedNames = new String[] {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    // First pass of the string decoding: single-character strings get their only char flipped.
    private static char[] decodeChars(String s) {
        char[] data = s.toCharArray();
        if (data.length < 2) data[0] ^= 26;
        return data;
    }
    
    // Second pass: every char is XORed with a five-byte repeating key.
    private static String decodeString(char[] data) {
        int i = 0;
        do {
            char c = data[i];
            switch (i % 5) {
                case 0: c ^= 40; break;
                case 1: c ^= 98; break;
                case 2: c ^= 38; break;
                case 3: c ^= 127; break;
                case 4: c ^= 26; break;
            }
            data[i] = c;
            i++;
        } while (i < data.length);
        // intern() makes equal decoded texts share one String instance.
        return new String(data).intern();
    }
}
