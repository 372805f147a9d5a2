/*
 * Models one account as a tree node whose children are group folders kept in case-insensitive name
 * order. Connecting, disconnecting, adding contacts and renaming are posted to the node's own
 * worker, and their results come back to the event thread through tasks queued with
 * EventQueue.invokeLater. The menu, built from the account's protocol profile, routes every item
 * to one ToolbarActionListener. The prompt helpers reuse lazily built dialogs and keep one
 * file-send dialog per contact. The status chosen from the menu is remembered so that leaving idle
 * can restore it.
 */
package com.bravirel.ui;

import java.awt.EventQueue;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import com.bravirel.protocol.ContactStatus;
import com.bravirel.protocol.AccountSession;
import com.bravirel.protocol.SessionFactory;
import com.bravirel.protocol.transfer.TransferTask;

/**
 *  An account in the tree: its session, its groups (each a
 *  <code>FolderNode</code>, kept in name order) and its menu.
 */
class DatabaseNode extends RefreshingTreeNode {
    JMenu menu;
    /**
     * Stays null when the profile lacks the feature, and the item is then left out of the menu.
     */
    JMenuItem cloneItem;
    JMenuItem reloadItem;
    JMenuItem dropItem;
    JMenuItem exportItem;
    JMenuItem newItem;
    JMenuItem renameItem;
    JMenuItem infoItem;
    /**
     * Maps each profile menu item to its ConfigEntry, so the entry behind a clicked profile item
     * can be looked up; the fixed items have no entry here.
     */
    Map itemActions = new HashMap();
    /**
     * Group name to FolderNode, ordered case-insensitively; this order is also the order of the
     * folders under the node, which indexOf relies on.
     */
    Map children = new TreeMap(String.CASE_INSENSITIVE_ORDER);

    private final AccountSession session;
    private final WorkerTask worker;
    private boolean loading = false;
    private boolean idle = false;
    /**
     * The status chosen last, kept so setIdle can restore it; type 1 with an empty text until
     * setStatus is first called.
     */
    private int currentType = 1;
    private String currentValue = "";
    private KeySelectDialog keyDialog;
    private TextPromptDialog promptDialog;
    /**
     * One FileSelectDialog per contact name, so repeated requests bring the same dialog to the
     * front.
     */
    private final Map editors = new HashMap();
    /**
     * A Vector, so its methods are synchronized; getActiveDialogs hands out this list itself.
     */
    private final List dialogs = new Vector();

    DatabaseNode(Settings settings, String password) {
        this(settings, SessionFactory.createSession(MainWindow.instance, settings.getId(),
                settings.getKey(), password));
    }

    DatabaseNode(Settings settings, AccountSession session) {
        super(settings, true);
        this.session = session;
        worker = new WorkerTask(this);
        // With a null session nothing is started: no worker thread, no menu and no file listener.
        if (session != null) {
            worker.start();
            createMenu();
            session.addFileListener(new ItemOpenListener(this));
        }
    }

    private void createMenu() {
        menu = new JMenu(getTitle());
        ProtocolProfile profile = ProfileRegistry.getProfile(session.getState());
        for (int i = 0; i < profile.entries.length; ++i) {
            ConfigEntry entry = profile.entries[i];
            // Profile entries with id 0 get no menu item.
            if (entry.id == 0) {
                continue;
            }
            JMenuItem item = new JMenuItem(entry.name);
            itemActions.put(item, entry);
            menu.add(item);
        }
        menu.addSeparator();
        reloadItem = new JMenuItem("Send message");
        menu.add(reloadItem);
        if (ProfileRegistry.supportsFeature(session.getState())) {
            cloneItem = new JMenuItem("Send file");
            menu.add(cloneItem);
        }
        newItem = new JMenuItem("Add contact");
        menu.add(newItem);
        renameItem = new JMenuItem("Find contact");
        menu.add(renameItem);
        exportItem = new JMenuItem("Rename");
        menu.add(exportItem);
        dropItem = new JMenuItem("Properties");
        menu.add(dropItem);
        menu.addSeparator();
        infoItem = new JMenuItem("Sign off");
        menu.add(infoItem);
        // One listener serves every item; the null check skips separators, for which getItem
        // returns null.
        ToolbarActionListener listener = new ToolbarActionListener(this);
        for (int i = 0; i < menu.getItemCount(); ++i) {
            if (menu.getItem(i) != null) {
                menu.getItem(i).addActionListener(listener);
            }
        }
    }

    AccountSession getDatabase() {
        return session;
    }

    Settings getSettings() {
        return (Settings) userObject;
    }

    String getTitle() {
        return getSettings().getKey();
    }

    String getDisplayName() {
        String name = session.getUserId();
        // Falls back to the account key while the session has no user id.
        return name == null || name.length() == 0 ? getTitle() : name;
    }

    WorkerTask getWorker() {
        return worker;
    }

    boolean getLoading() {
        return loading;
    }

    void setLoading(boolean loading) {
        this.loading = loading;
    }

    int getCurrentType() {
        return currentType;
    }

    String getCurrentValue() {
        return currentValue;
    }

    boolean isRefreshing() {
        return idle;
    }

    String formatValue(String value) {
        // Normalizes a contact name with the prefix of the session's current profile.
        return ProfileRegistry.normalizeValue(ProfileRegistry.getProfile(session.getState()).prefix, value);
    }

    EntryNode getEntry(String peer) {
        // Folders are searched in name order, and the first match wins.
        for (Iterator it = children.values().iterator(); it.hasNext(); ) {
            EntryNode node = ((FolderNode) it.next()).findEntry(peer);
            if (node != null) {
                return node;
            }
        }
        return null;
    }

    /** Puts a contact, new or changed, into the folder of its group. */
    void syncChildren(ContactStatus contactStatus) {
        String group = contactStatus.getKey();
        // A contact moved to another group is first removed from any folder whose name differs,
        // ignoring case, from its new group.
        for (Iterator it = children.values().iterator(); it.hasNext(); ) {
            FolderNode other = (FolderNode) it.next();
            if (!other.getKeyString().equalsIgnoreCase(group)
                    && other.findEntry(contactStatus.getId()) != null) {
                other.removeEntry(contactStatus);
            }
        }
        // The map ignores case, so a group that differs only in case from an existing folder joins
        // that folder.
        FolderNode folder = (FolderNode) children.get(group);
        if (folder == null) {
            folder = new FolderNode(group, true);
            children.put(group, folder);
            // indexOf runs after the put, so it yields the new folder's sorted place: with Family
            // and Work present, adding friends gives index 1.
            model.insertNodeInto(folder, this, indexOf(group));
            if (isNodeExpanded()) {
                folder.expandNode();
            }
        }
        folder.addEntry(contactStatus);
    }

    private int indexOf(String group) {
        int index = 0;
        for (Iterator it = children.keySet().iterator(); it.hasNext(); ++index) {
            if (group.equalsIgnoreCase((String) it.next())) {
                return index;
            }
        }
        return -1;
    }

    void clearChildren() {
        for (Iterator it = children.values().iterator(); it.hasNext(); ) {
            FolderNode folder = (FolderNode) it.next();
            // Each folder's timers are cancelled before it leaves the tree.
            folder.cancelAllTimers();
            model.removeNodeFromParent(folder);
        }
        children.clear();
    }

    /** Signs the account on, on its worker thread. */
    void open() {
        // loading is set before the connect is posted, so any repaint of the node from now on sees
        // it as loading.
        loading = true;
        EventQueue.invokeLater(new NodeUpdateTask(MainWindow.instance, this));
        worker.post(new Runnable() {
            public void run() {
                String failure = null;
                try {
                    if (session.connect()) {
                        EventQueue.invokeLater(new RefreshTask(MainWindow.instance, getSettings()));
                    } else {
                        // A connect that returns false is treated as a failure with an empty
                        // message, so both kinds of failure go through onText.
                        failure = "";
                    }
                } catch (Exception e) {
                    // Uses the exception's message, or its toString when it has none.
                    failure = e.getMessage() != null ? e.getMessage() : e.toString();
                }
                if (failure != null) {
                    MainWindow.instance.onText(session, failure);
                } else {
                    // Only a successful sign-on clears loading, and it does so on the event thread
                    // together with the tree and the stop item's state.
                    EventQueue.invokeLater(new Runnable() {
                        public void run() {
                            loading = false;
                            model.nodeChanged(DatabaseNode.this);
                            MainWindow.instance.stopItem.setEnabled(!MainWindow.rootNode.isBusy());
                        }
                    });
                }
            }
        });
    }

    /** Signs the account off and takes it off the tree. */
    void close() {
        // The disconnect is posted before shutdown, so it is queued ahead of the worker being told
        // to stop.
        worker.post(new Runnable() {
            public void run() {
                session.disconnect();
                EventQueue.invokeLater(new SyncTask(MainWindow.instance, session));
            }
        });
        worker.shutdown();
    }

    void setIdle(boolean idle) {
        // Repeated calls with the same value do nothing.
        if (this.idle == idle) {
            return;
        }
        this.idle = idle;
        model.nodeChanged(this);
        // While connected, the worker gets code 3 when idle, or the remembered type and text when
        // idle ends.
        if (session.isConnected()) {
            worker.setStatus(idle ? 3 : currentType, currentValue);
        }
    }

    void setStatus(int code, String text) {
        // Stored before the worker call, so a later setIdle(false) restores this status.
        currentType = code;
        currentValue = text;
        worker.setStatus(code, text);
        model.nodeChanged(this);
    }

    void promptAndCreate(String group) {
        // Built and packed once, then reused and re-centred for each prompt.
        if (keyDialog == null) {
            keyDialog = new KeySelectDialog(this);
            keyDialog.pack();
        }
        SwingUtils.centerOnComponent(keyDialog, MainWindow.mainFrame);
        keyDialog.open(group);
        // confirmed is read as soon as open returns, so open must keep the caller waiting until
        // the dialog closes.
        if (!keyDialog.confirmed) {
            return;
        }
        final String name = formatValue(keyDialog.nameField.getText().trim());
        final String folder = String.valueOf(keyDialog.keyCombo.getSelectedItem()).trim();
        // An empty name or group, after trimming, cancels the add.
        if (name.length() == 0 || folder.length() == 0) {
            return;
        }
        worker.post(new Runnable() {
            public void run() {
                try {
                    session.addContact(name, folder, null);
                } catch (Exception e) {
                    // Failures are reported on the event thread through SetValueTask with the
                    // exception message.
                    EventQueue.invokeLater(new SetValueTask(MainWindow.instance, session, e.getMessage()));
                }
            }
        });
    }

    /** Selects a contact, asked for by name, in the tree. */
    void promptAndSearch() {
        if (promptDialog == null) {
            promptDialog = new TextPromptDialog();
            promptDialog.pack();
        }
        SwingUtils.centerOnComponent(promptDialog, MainWindow.mainFrame);
        promptDialog.open();
        if (!promptDialog.confirmed) {
            return;
        }
        // Unlike promptForPeer, this text is only trimmed, not normalized with formatValue.
        EntryNode node = getEntry(promptDialog.textField.getText().trim());
        if (node == null) {
            // The error dialog shows the text as it was typed.
            JOptionPane.showMessageDialog(MainWindow.mainFrame,
                    promptDialog.textField.getText(), getTitle(), JOptionPane.ERROR_MESSAGE);
            return;
        }
        TreePath path = new TreePath(node.getPath());
        tree.setSelectionPath(path);
        // scrollPathToVisible also expands the folders on the path, so the found contact shows.
        tree.scrollPathToVisible(path);
    }

    static void showPropertiesDialogFor(DatabaseNode node) {
        AccountSession s = node.session;
        StringBuffer text = new StringBuffer();
        text.append(node.getTitle()).append('\n');
        text.append(ProfileRegistry.getProfile(s.getState()).name).append('\n');
        text.append(s.getServerName()).append('\n');
        // The login time line is left out while the session has none.
        if (s.getLoginTime() != null) {
            text.append(s.getLoginTime()).append('\n');
        }
        JOptionPane.showMessageDialog(MainWindow.mainFrame,
                SwingUtils.createTextPanel(text.toString()), node.getTitle(),
                JOptionPane.INFORMATION_MESSAGE);
    }

    static void promptRenameFor(final DatabaseNode node) {
        final String name = (String) JOptionPane.showInputDialog(MainWindow.mainFrame,
                node.getTitle(), node.getTitle(), JOptionPane.PLAIN_MESSAGE, null, null,
                node.getDisplayName());
        // A cancel returns null, and an unchanged name sends nothing.
        if (name == null || name.equals(node.getDisplayName())) {
            return;
        }
        node.worker.post(new Runnable() {
            public void run() {
                try {
                    node.session.sendText2(name);
                    // On success a NodeUpdateTask is queued on the event thread to show the new
                    // name.
                    EventQueue.invokeLater(new NodeUpdateTask(MainWindow.instance, node));
                } catch (Exception e) {
                    EventQueue.invokeLater(new SetValueTask(MainWindow.instance, node.session, e.getMessage()));
                }
            }
        });
    }

    static void runMenuActionFor(DatabaseNode node, ConfigEntry entry) {
        // Only profile items carry an entry; its id and name become the account's status.
        if (entry != null) {
            node.setStatus(entry.id, entry.name);
        }
    }

    /** Asks for a contact and opens the dialog that sends it a file. */
    void promptAndOpen() {
        String peer = promptForPeer();
        if (peer != null) {
            openEditor(peer);
        }
    }

    /** Asks for a contact and opens the chat window with it. */
    void promptAndShowEditor() {
        String peer = promptForPeer();
        if (peer != null) {
            MainWindow.instance.getChatWindow(session, peer).toFront();
        }
    }

    /** Asks for a contact's name; null when the prompt is cancelled or left empty. */
    private String promptForPeer() {
        // Shares promptDialog with promptAndSearch, so both prompts use one dialog.
        if (promptDialog == null) {
            promptDialog = new TextPromptDialog();
            promptDialog.pack();
        }
        SwingUtils.centerOnComponent(promptDialog, MainWindow.mainFrame);
        promptDialog.open();
        if (!promptDialog.confirmed) {
            return null;
        }
        // The name is trimmed and normalized; an empty result counts as no answer.
        String peer = formatValue(promptDialog.textField.getText().trim());
        return peer.length() > 0 ? peer : null;
    }

    /** Opens the dialog that sends a file to a contact, one for each contact. */
    void openEditor(String peer) {
        FileSelectDialog editor = (FileSelectDialog) editors.get(peer);
        if (editor == null) {
            editor = new FileSelectDialog(this, peer);
            editors.put(peer, editor);
            // Centred only when first created, so a moved dialog keeps its place when shown again.
            SwingUtils.centerOnScreen(editor);
        }
        editor.setVisible(true);
        editor.toFront();
    }

    void runAction(String peer) {
        openEditor(peer);
    }

    void removeEditor(FileSelectDialog editor) {
        // The key is taken from the dialog, so getPathOf must give the same name that openEditor
        // stored it under.
        editors.remove(FileSelectDialog.getPathOf(editor));
    }

    /** Shows the progress of a file the dialog sends. */
    void openFrameWith(FileSelectDialog editor, TransferTask task) {
        showFrame(new ProgressFrame(this, getDisplayName(), FileSelectDialog.getPathOf(editor), task));
    }

    /** The offers of files not yet answered. */
    static List getActiveDialogs(DatabaseNode node) {
        return node.dialogs;
    }

    void removeDialog(FileInfoDialog dialog) {
        dialogs.remove(dialog);
    }

    /** Shows the progress of a file the user accepted. */
    void dialogAccepted(FileInfoDialog dialog) {
        TransferTask task = FileInfoDialog.getInfo(dialog);
        // Here the offer's description comes before the account's name, the reverse of the order
        // in openFrameWith.
        showFrame(new ProgressFrame(this, task.getDescription(), getDisplayName(), task));
    }

    private static void showFrame(ProgressFrame frame) {
        SwingUtils.centerOnScreen(frame);
        frame.setVisible(true);
    }
}
