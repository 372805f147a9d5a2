/*
 * Builds the application's main window and the static state that the other classes read, all in
 * the constructor. It loads the settings, where a missing file is allowed, and applies the proxy.
 * It then builds the tree with its drop target, and the frame with its menus, protocol buttons,
 * tree and message pane. Last it starts an idle timer and a key and mouse listener. Session
 * callbacks arrive on the sessions' own threads and are each wrapped in a task posted with
 * invokeLater. The tree's RootNode maps each session to its account node and to a per-session map
 * of open chat windows keyed by peer.
 */
package com.bravirel.ui;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import com.bravirel.jbuddy.BuddyList;
import com.bravirel.jbuddy.ContactSession;
import com.bravirel.jbuddy.IBuddy;
import com.bravirel.jbuddy.buddyaction.Client;
import com.bravirel.protocol.ContactStatus;
import com.bravirel.protocol.ProtocolConstants;
import com.bravirel.protocol.AccountSession;
import com.bravirel.protocol.SessionFactory;
import com.bravirel.protocol.SessionListener;
import com.bravirel.protocol.StatusInfo;
import com.bravirel.protocol.StatusInfoFactory;
import com.bravirel.util.PlatformCheck;

/**
 *  The main window: creates the frame, the account tree and the menus and
 *  joins them. It listens to every session and hands each callback to the
 *  event dispatch thread.
 */
public class MainWindow implements SessionListener, ActionListener {
    /** Minutes without user input before the accounts are set idle. */
    private static final int IDLE_MINUTES = 10;

    static boolean skipChecks = false;
    /**
     * Assigned first in the constructor; like the other statics set there, it is null until a
     * MainWindow has been built.
     */
    static MainWindow instance;
    static App settingsManager;
    /**
     * The tree's root; it finds account nodes by session and keeps each session's chat windows.
     */
    static RootNode rootNode;
    static MainFrame mainFrame;
    /**
     * A file named ".messenger" in the user's home directory.
     */
    static File configFile = new File(System.getProperty("user.home"), ".messenger");
    static DefaultTreeModel treeModel;
    static JTree tree;
    static boolean isWindows = PlatformCheck.isWindows();
    static boolean isPortable = PlatformCheck.isMac();

    SettingsStore settingsStore;
    JMenuItem stopItem;
    boolean pendingRefresh = false;
    /**
     * Runs once, IDLE_MINUTES after start; ActivityStarter is its action.
     */
    Timer idleTimer;
    private JMenuItem aboutItem;
    private JMenuItem settingsItem;
    private JMenuItem accountItem;
    private MinHeightEditorPane messagePane;
    /**
     * Maps each protocol button to its Integer state code, which is how actionPerformed recognises
     * those buttons.
     */
    private Map protocolButtons = new HashMap();
    /**
     * Width and height of the largest protocol icon, read by other classes through getCellWidth
     * and getCellHeight.
     */
    private int cellWidth;
    private int cellHeight;

    public MainWindow() {
        instance = this;
        SessionFactory.checkAndInit();

        settingsManager = new App();
        try {
            // A failed load is ignored and the defaults remain; applyProxy below runs either way.
            settingsManager.loadSettings();
        } catch (IOException e) {
            // no settings saved yet
        }
        settingsManager.applyProxy();
        settingsStore = new SettingsStore(settingsManager);

        // A placeholder root stands in until the RootNode is set once the tree is configured.
        treeModel = new DefaultTreeModel(new DefaultMutableTreeNode());
        tree = new DetailTree();
        tree.setModel(treeModel);
        tree.setCellRenderer(new TreeNodeRenderer());
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setToolTipText("");
        // Drags dropped onto the tree go to a TreeDropHandler for this tree.
        new DropTarget(tree, new TreeDropHandler(tree));
        rootNode = new RootNode();
        treeModel.setRoot(rootNode);

        mainFrame = new MainFrame(this);
        mainFrame.setTitle(ProtocolConstants.APP_NAME);
        mainFrame.setJMenuBar(createMenuBar());
        mainFrame.getContentPane().add(createProtocolPanel(), BorderLayout.NORTH);
        mainFrame.getContentPane().add(new JScrollPane(tree), BorderLayout.CENTER);
        messagePane = new MinHeightEditorPane(this);
        messagePane.setContentType("text/html");
        messagePane.setEditable(false);
        messagePane.addHyperlinkListener(new HyperlinkOpener(this));
        mainFrame.getContentPane().add(messagePane, BorderLayout.SOUTH);

        // 10 × 60000 ms gives 600000 ms, ten minutes.
        idleTimer = new Timer(IDLE_MINUTES * 60000, new ActivityStarter(this));
        idleTimer.setRepeats(false);
        idleTimer.start();
        // Every key and mouse event in the application reaches ActivityWatcher.
        Toolkit.getDefaultToolkit().addAWTEventListener(new ActivityWatcher(this),
                AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);

        // The frame is sized to 220 by 480 and centred before it is shown.
        mainFrame.setSize(220, 480);
        SwingUtils.centerOnScreen(mainFrame);
        mainFrame.setVisible(true);
    }

    private JMenuBar createMenuBar() {
        JMenuBar bar = new JMenuBar();
        JMenu fileMenu = new JMenu("File");
        settingsItem = new JMenuItem("Settings");
        settingsItem.addActionListener(this);
        fileMenu.add(settingsItem);
        aboutItem = new JMenuItem("About");
        aboutItem.addActionListener(this);
        fileMenu.add(aboutItem);
        fileMenu.addSeparator();
        stopItem = new JMenuItem("Exit");
        stopItem.addActionListener(this);
        fileMenu.add(stopItem);
        bar.add(fileMenu);
        bar.add(new ViewMenu(this));
        bar.add(createAccountMenu());
        bar.add(new WindowMenu());
        return bar;
    }

    // one button per protocol; each opens that protocol's account menu
    private MinSizePanel createProtocolPanel() {
        MinSizePanel panel = new MinSizePanel(mainFrame, new FlowLayout(FlowLayout.LEFT, 2, 2));
        int[] states = ProfileRegistry.getStates();
        for (int i = 0; i < states.length; ++i) {
            ImageIcon icon = ImageLoader.loadIcon(ProfileRegistry.getProfile(states[i]).root);
            // The maximum is kept over all icons: icons of 16×16 and 20×18 give a cell of 20 by
            // 18.
            cellWidth = Math.max(cellWidth, icon.getIconWidth());
            cellHeight = Math.max(cellHeight, icon.getIconHeight());
            FadedIconButton button = new FadedIconButton(icon);
            button.setToolTipText(ProfileRegistry.getProfile(states[i]).name);
            button.addActionListener(this);
            protocolButtons.put(button, new Integer(states[i]));
            panel.add(button);
        }
        return panel;
    }

    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        // Protocol buttons are matched through the map first; the other sources are the File and
        // ACC menu items.
        if (protocolButtons.containsKey(source)) {
            FadedIconButton button = (FadedIconButton) source;
            int state = ((Integer) protocolButtons.get(source)).intValue();
            // The protocol's popup opens just below its button, at y equal to the button's height.
            new ListPopupMenu(this, state).show(button, 0, button.getHeight());
        } else if (source == settingsItem) {
            settingsManager.showMainWindow();
        } else if (source == aboutItem) {
            // A new About dialog is built, packed and centred on each request.
            AboutDialog dialog = new AboutDialog();
            dialog.pack();
            SwingUtils.centerOnScreen(dialog);
            dialog.setVisible(true);
        } else if (source == accountItem) {
            showAccountDialog();
        } else if (source == stopItem) {
            exit();
        }
    }

    /** Signs every account off, saves the settings and ends the program. */
    void exit() {
        // Sessions are closed before the settings are saved; a failed save is reported but does
        // not stop the exit.
        rootNode.closeAll();
        try {
            settingsManager.saveSettings();
        } catch (IOException e) {
            showMessage(e.getMessage());
        }
        mainFrame.dispose();
        System.exit(0);
    }

    // SessionListener: called on the sessions' threads

    public void onText(AccountSession session, String text) {
        // invokeLater runs tasks in the order posted, so the clear task always runs before the one
        // that sets the text.
        EventQueue.invokeLater(new ClearTask(this, session));
        EventQueue.invokeLater(new SetValueTask(this, session, text));
    }

    public void onStatus(AccountSession session, StatusInfo status) {
        EventQueue.invokeLater(new FilterTask(this, session, status));
    }

    public void onRequest(AccountSession session, ContactStatus contactStatus) {
        EventQueue.invokeLater(new SetOptionTask(this, session, contactStatus));
    }

    public void onStatusChanged(AccountSession session, StatusInfo status) {
        EventQueue.invokeLater(new ReplaceTask(this, session, status));
    }

    // the handlers, run on the event dispatch thread

    /** The session ended; the text tells why. */
    void handleTaskEnd(AccountSession session, String text) {
        DatabaseNode node = rootNode.getNode(session);
        // A session whose node has left the tree still has its text reported.
        if (node != null) {
            node.setLoading(false);
            treeModel.nodeChanged(node);
        }
        // Exit stays disabled while any account on the tree is busy.
        stopItem.setEnabled(!rootNode.isBusy());
        showMessage(session.getHost() + ": " + text);
    }

    /** An event of a session: messages, typing, subscriptions, warnings. */
    void handleEvent(AccountSession session, StatusInfo status) {
        DatabaseNode node = rootNode.getNode(session);
        // Events from a session without a node on the tree are dropped.
        if (node == null) {
            return;
        }
        switch (status.getCode()) {
        case StatusInfo.STATUS_OFFLINE:
        case StatusInfo.STATUS_ONLINE:
        case StatusInfo.STATUS_AWAY:
            // a message (or auto-reply): to its chat window, opened if need be
            ChatWindow window = getChatWindow(session, status.getName());
            // isActive tells the window whether it already has the focus.
            window.handleEvent(status, window.isActive());
            break;
        case StatusInfo.STATUS_BUSY:
        case StatusInfo.STATUS_IDLE:
            // typing notices go only to a window already open
            ChatWindow open = (ChatWindow) rootNode.getFramesFor(RootNode.getSessionKey(session))
                    .get(status.getName());
            if (open != null) {
                open.handleEvent(status, open.isActive());
            }
            break;
        case StatusInfo.STATUS_CODE_SEVEN:
            // a contact asks to add this account to its list
            int answer = JOptionPane.showConfirmDialog(mainFrame,
                    status.getName() + "\n" + status.getTitle(), node.getTitle(),
                    JOptionPane.YES_NO_OPTION);
            // Yes answers with STATUS_CODE_FIVE; No, or closing the dialog, answers with
            // STATUS_CODE_SIX.
            int reply = answer == JOptionPane.YES_OPTION ? StatusInfo.STATUS_CODE_FIVE
                    : StatusInfo.STATUS_CODE_SIX;
            try {
                // The reply goes out through the account's worker; a failure only reaches the
                // message pane.
                node.getWorker().send(StatusInfoFactory.createStatus(reply, session,
                        status.getName(), ""));
            } catch (Exception e) {
                showMessage(e.getMessage());
            }
            break;
        case StatusInfo.STATUS_CODE_98:
        case StatusInfo.STATUS_CODE_99:
            showErrorMessage(session, status);
            break;
        default:
            break;
        }
    }

    /** A warning or error of a session; other status changes go to the message pane. */
    void showErrorMessage(AccountSession session, StatusInfo status) {
        int code = status.getCode();
        if (code != StatusInfo.STATUS_CODE_98 && code != StatusInfo.STATUS_CODE_99) {
            showMessage(session.getHost() + ": " + status.getTitle());
            return;
        }
        // Code 98 shows a warning icon and code 99 an error icon, over the text panel built from
        // the title.
        JOptionPane.showMessageDialog(mainFrame,
                SwingUtils.createTextPanel(status.getTitle()), session.getHost(),
                code == StatusInfo.STATUS_CODE_98 ? JOptionPane.WARNING_MESSAGE
                        : JOptionPane.ERROR_MESSAGE);
    }

    /** A contact of a session was added or changed. */
    void updateProgress(AccountSession session, ContactStatus contactStatus) {
        DatabaseNode node = rootNode.getNode(session);
        if (node != null) {
            // The tree is synced whether or not a chat window is open.
            node.syncChildren(contactStatus);
        }
        // Windows are looked up by contact id; only an already open window is updated, and none is
        // created here.
        ChatWindow window = (ChatWindow) rootNode.getFramesFor(RootNode.getSessionKey(session))
                .get(contactStatus.getId());
        if (window != null) {
            window.updateStatus(contactStatus.getStatus(), window.getDisplayName());
        }
    }

    /** The chat window with a peer of a session: the open one, or a new one, shown. */
    ChatWindow getChatWindow(AccountSession session, String peer) {
        Map frames = rootNode.getFramesFor(RootNode.getSessionKey(session));
        ChatWindow window = (ChatWindow) frames.get(peer);
        if (window == null) {
            // A new window is stored under the peer before it is shown, so later events for the
            // same peer reuse it; SessionCloseListener is given the root node so the close can be
            // handled there.
            window = ChatWindow.createWindow(session, peer, session.getHost());
            window.addWindowListener(new SessionCloseListener(rootNode));
            frames.put(peer, window);
            window.setVisible(true);
        }
        return window;
    }

    /** Opens the chat window with a contact of the tree. */
    void openFolder(EntryNode entry) {
        // Brought to the front whether it was just created or already open.
        getChatWindow(entry.getTree().getDatabase(), entry.getEntry().getId()).toFront();
    }

    EntryNode getSelectedFolder() {
        TreePath path = tree.getSelectionPath();
        // Null when nothing is selected or the selection is not a contact.
        if (path == null || !(path.getLastPathComponent() instanceof EntryNode)) {
            return null;
        }
        return (EntryNode) path.getLastPathComponent();
    }

    /** Signs on an account of the protocol with the given state code. */
    void showUpdateDialog(int index) {
        SettingsPanel panel = new SettingsPanel(settingsStore, index);
        int option = JOptionPane.showConfirmDialog(mainFrame, panel,
                ProfileRegistry.getProfile(index).name, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE);
        // The panel is hidden once the dialog has returned, whatever the answer.
        panel.setVisible(false);
        // Cancel, closing the dialog or a panel with no account selected ends here.
        if (option != JOptionPane.OK_OPTION || panel.getAccount() == null) {
            return;
        }
        Settings settings = panel.getAccount();
        // An account with the same id and key already on the tree is not added again.
        if (rootNode.getNodeFor(settings.getId(), settings.getKey()) != null) {
            return;
        }
        DatabaseNode node = new DatabaseNode(settings, panel.getPassword());
        if (node.getDatabase() == null) {
            // the factory refuses sessions while the program is not licensed
            showMessage(settings.getKey() + ": " + ProfileRegistry.getProfile(index).name);
            return;
        }
        // The node is on the tree before open runs; the loading controller then handles just this
        // one account.
        rootNode.addNode(node);
        node.open();
        new LoadingController().showItems(new Settings[] {settings});
    }

    // the ACC accounts: a new-account item, then each account's menu
    private JMenu createAccountMenu() {
        final JMenu menu = new JMenu("ACC");
        accountItem = new JMenuItem("New account");
        accountItem.addActionListener(this);
        // The menu is rebuilt each time it opens, so it lists the ACC accounts on the tree at that
        // moment and skips nodes of other kinds.
        menu.addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent e) {
                menu.removeAll();
                menu.add(accountItem);
                for (Enumeration en = rootNode.children(); en.hasMoreElements(); ) {
                    Object node = en.nextElement();
                    if (node instanceof AccountNode) {
                        menu.add(((AccountNode) node).menu);
                    }
                }
            }

            public void menuDeselected(MenuEvent e) {
            }

            public void menuCanceled(MenuEvent e) {
            }
        });
        return menu;
    }

    /** Asks for an ACC account's screen name and password and signs it on. */
    void showAccountDialog() {
        SettingsPanel panel = new SettingsPanel(settingsStore, 10);
        int option = JOptionPane.showConfirmDialog(mainFrame, panel, "ACC",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        panel.setVisible(false);
        if (option == JOptionPane.OK_OPTION && panel.getAccount() != null) {
            openAccount(panel.getAccount().getKey(), panel.getPassword());
        }
    }

    /** Puts an ACC account on the tree and signs it on, on its worker thread. */
    AccountNode openAccount(String screenName, final String password) {
        // The node is on the tree and marked connecting before the sign-on is queued, so it shows
        // at once.
        final DocumentModel account = new DocumentModel(screenName);
        AccountNode node = new AccountNode(account, false);
        rootNode.addAccount(node);
        node.setConnecting(true);
        // signOn runs on the account's worker thread, not on the event dispatch thread.
        node.getWorker().post(new Runnable() {
            public void run() {
                try {
                    ((Client) account.getSession()).signOn(password);
                } catch (final Exception e) {
                    // The failure is passed back to the event dispatch thread, because showMessage
                    // changes Swing components.
                    EventQueue.invokeLater(new Runnable() {
                        public void run() {
                            showMessage(account.getKey() + ": " + e.getMessage());
                        }
                    });
                }
            }
        });
        // Returned at once, while the sign-on may still be pending or failing.
        return node;
    }

    /** The buddy of a directory session's list that a typed name stands for. */
    IBuddy resolveBuddy(ContactSession session, String name) {
        BuddyList list = session.getBuddyList();
        // Groups are tried in the order the list gives them, and the first group holding the name
        // wins; with no match the result is null.
        for (Enumeration en = list.getGroupsOf(name); en.hasMoreElements(); ) {
            IBuddy buddy = list.getBuddy((String) en.nextElement(), name);
            if (buddy != null) {
                return buddy;
            }
        }
        return null;
    }

    void showMessage(String text) {
        messagePane.setText(text);
        // validate makes the frame lay out again, since the new text can change the pane's height.
        mainFrame.validate();
    }

    static int getCellHeight(MainWindow window) {
        return window.cellHeight;
    }

    static int getCellWidth(MainWindow window) {
        return window.cellWidth;
    }
}
