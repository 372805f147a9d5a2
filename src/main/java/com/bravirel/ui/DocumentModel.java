package com.bravirel.ui;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import com.aol.acc.AccSessionState;
import com.bravirel.jbuddy.BuddyUtils;
import com.bravirel.jbuddy.Session;
import com.bravirel.jbuddy.buddyaction.Client;

/**
 *  An ACC account: the account record of the main window (protocol 10 and
 *  the screen name) with its session on the client SDK and its open
 *  conversation windows.
 */
public class DocumentModel extends Settings {
    private final Client session;
    private boolean modified;
    private final List windows = new ArrayList();

    DocumentModel(String screenName) {
        super(10, screenName);
        session = new Client(screenName, null);
    }

    Session getSession() {
        return session;
    }

    String getTitle() {
        return getKey();
    }

    String getDisplayName() {
        String nick = session.getNickname();
        return nick == null || nick.length() == 0 ? getKey() : nick;
    }

    public String toString() {
        return getDisplayName();
    }

    void putSetting(String contactId, String alias) {
        modified = true;
        super.putSetting(contactId, alias);
    }

    /** Whether the names given to the account's contacts were changed since it was opened. */
    public boolean isModified() {
        return modified;
    }

    boolean isConnected() {
        return session.getState() != AccSessionState.Offline;
    }

    boolean isAuthenticated() {
        return session.isOnline();
    }

    /** Joins the chat room on the session (a task on the pump thread). */
    void join(Session session, String name) {
        try {
            ((Client) session).joinChat(name);
        } catch (Exception e) {
            MainWindow.instance.showMessage(getKey() + ": " + e.getMessage());
        }
    }

    void openGroupChat(String name) {
        new Thread(new PendingJoinTask(this, session, name)).start();
    }

    synchronized void addWindow(DocumentWindow window) {
        windows.add(window);
    }

    synchronized void removeWindow(DocumentWindow window) {
        windows.remove(window);
    }

    synchronized List getWindows() {
        return new ArrayList(windows);
    }

    DocumentWindow findWindow(String name) {
        String key = BuddyUtils.normalizeByMode(session.getProtocol(), name);
        for (Iterator i = getWindows().iterator(); i.hasNext(); ) {
            DocumentWindow window = (DocumentWindow) i.next();
            if (BuddyUtils.normalizeByMode(session.getProtocol(), window.getBuddyName()).equals(key)) {
                return window;
            }
        }
        return null;
    }

    /** The conversation window with a buddy; with add, one is opened if there is none. */
    DocumentWindow openWindow(String name, boolean add) {
        if (findWindow(name) == null && add) {
            for (Enumeration en = MainWindow.rootNode.children(); en.hasMoreElements(); ) {
                Object node = en.nextElement();
                if (node instanceof AccountNode && ((AccountNode) node).getAccount() == this) {
                    ((AccountNode) node).openChat(name);
                }
            }
        }
        return findWindow(name);
    }
}
