/*
 * Tests the contact tree through the static fields of MainWindow. A class-wide setup installs a
 * tree model, a JTree, and an App and MainWindow built without their constructors, and each test
 * then gets a fresh RootNode. Helpers add DatabaseNode accounts to that root, each with a proxy
 * session that reports a fixed protocol number, account name and connection state, and tests feed
 * TrackRecord contacts in through syncChildren. The tests cover ordering, status-driven moves
 * between groups, routing of session events, fan-out of idle status, and how a connect that throws
 * is reported.
 */
package com.bravirel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.bravirel.config.FontSettings;
import com.bravirel.config.ServiceList;
import com.bravirel.protocol.AccountSession;
import com.bravirel.protocol.TrackRecord;

public class AccountTreeTest {
    @BeforeClass
    public static void createTree() throws Exception {
        // The placeholder root only lets the JTree be built, and createRoot replaces it before
        // each test.
        MainWindow.treeModel = new DefaultTreeModel(new DefaultMutableTreeNode());
        MainWindow.tree = new JTree(MainWindow.treeModel);
        // App's constructor stops on its blank settings-node name (and so
        // MainWindow's): both are made here without running their constructors
        App app = (App) allocate(App.class);
        set(app, "historySettings", new ServiceList());
        set(app, "networkSettings", new FontSettings());
        // allocateInstance leaves every field of the App at its default, so the two settings
        // fields are set reflectively before App becomes the settings manager.
        MainWindow.settingsManager = app;
        // Each field of this MainWindow starts as null, zero or false until a test assigns it,
        // which is why later tests set idleTimer, stopItem and the message pane themselves.
        MainWindow.instance = (MainWindow) allocate(MainWindow.class);
    }

    @Before
    public void createRoot() {
        // The static root would otherwise keep the accounts of earlier tests, and setRoot tells
        // the JTree about the swap.
        MainWindow.rootNode = new RootNode();
        MainWindow.treeModel.setRoot(MainWindow.rootNode);
    }

    @Test(timeout = 10000)
    public void accountsGroupsAndContactsAreKeptInOrder() {
        // The accounts are added as zed (40), bob (10) and al (10), and the asserts expect
        // protocol number first and then name, giving al, bob, zed, so yahoo ends last although it
        // was added first.
        DatabaseNode yahoo = account(40, "zed");
        DatabaseNode bob = account(10, "bob");
        DatabaseNode al = account(10, "al");
        assertSame(al, MainWindow.rootNode.getChildAt(0));
        assertSame(bob, MainWindow.rootNode.getChildAt(1));
        assertSame(yahoo, MainWindow.rootNode.getChildAt(2));

        // Work gets carol (1), anne (2) and dave (0): the two signed-on contacts sit directly
        // under Work sorted by id, and dave goes into childrenNode, which is Work's third child.
        al.syncChildren(contact("Work", "carol", 1));
        al.syncChildren(contact("friends", "bob", 1));
        al.syncChildren(contact("Work", "anne", 2));
        al.syncChildren(contact("Work", "dave", 0));
        // The asserts expect friends before Work, which a case-sensitive String comparison would
        // reverse because 'W' sorts before 'f'.
        FolderNode friends = (FolderNode) al.getChildAt(0);
        FolderNode work = (FolderNode) al.getChildAt(1);
        assertEquals("friends", friends.getKeyString());
        assertEquals("anne", ((EntryNode) work.getChildAt(0)).getEntry().getId());
        assertEquals("carol", ((EntryNode) work.getChildAt(1)).getEntry().getId());
        assertSame(work.childrenNode, work.getChildAt(2));
        assertEquals("dave", ((EntryNode) work.childrenNode.getChildAt(0)).getEntry().getId());
        // pendingCount counts the two contacts shown directly (anne, carol) and hiddenCount counts
        // dave inside childrenNode.
        assertEquals(2, work.pendingCount());
        assertEquals(1, work.hiddenCount());
        // names are looked up in the protocol's own form
        assertEquals("carol", al.getEntry("Car Ol").getEntry().getId());
        // The lookup on the root takes a protocol number plus an account name, and "A L" matching
        // al shows that the same name form is used at the account level.
        assertSame(al, MainWindow.rootNode.getNodeFor(10, "A L"));
    }

    @Test(timeout = 10000)
    public void statusChangesMoveContactsBetweenOnlineOfflineAndGroups() {
        DatabaseNode node = account(30, "me@home.example");
        node.syncChildren(contact("Work", "carol", 1));
        node.syncChildren(contact("Work", "anne", 1));
        FolderNode work = (FolderNode) node.getChildAt(0);
        // The node is kept so the next asserts can check that the same object stays in place while
        // it is marked.
        EntryNode online = node.getEntry("carol");

        node.syncChildren(contact("Work", "carol", 0));
        // the signed-off contact stays shown, marked, until its timer ends
        assertTrue(online.removalPending);
        assertSame(online, work.getChildAt(1));
        // The counts already treat carol as signed off (one shown, one hidden) even though carol's
        // node is still Work's second child after anne.
        assertEquals(1, work.pendingCount());
        assertEquals(1, work.hiddenCount());

        // A new non-zero status that arrives while removal is pending clears the mark and restores
        // the counts to 2 and 0.
        node.syncChildren(contact("Work", "carol", 2));
        assertFalse(online.removalPending);
        assertEquals(2, work.pendingCount());
        assertEquals(0, work.hiddenCount());
        assertTrue(node.getEntry("carol").showPending);

        // A group change moves carol out of Work (pending drops to 1), and Family becomes the
        // account's first child because 'F' sorts before 'W'.
        node.syncChildren(contact("Family", "carol", 2));
        assertEquals(1, work.pendingCount());
        assertEquals("Family", ((FolderNode) node.getChildAt(0)).getKeyString());
        assertSame(node.getChildAt(0), node.getEntry("carol").getOwnerFolder());
    }

    @Test(timeout = 10000)
    public void aHiddenContactMovesOutOfACollapsedGroup() {
        // dave arrives with status 0, so he is counted as hidden in Work before the group is
        // collapsed.
        DatabaseNode node = account(30, "me@away.example");
        node.syncChildren(contact("Work", "dave", 0));
        FolderNode work = (FolderNode) node.getChildAt(0);
        work.setExpanded(false);
        node.syncChildren(contact("Family", "dave", 0));
        assertEquals(0, work.hiddenCount());
        // After the move, Family sorts first, and its hidden count of 1 shows that dave left the
        // collapsed Work rather than staying with it.
        assertEquals(1, ((FolderNode) node.getChildAt(0)).hiddenCount());
    }

    @Test(timeout = 10000)
    public void sessionEventsReachTheirOwnAccount() throws Exception {
        // The two accounts share protocol 50 and differ only by name, so routing must use the
        // session database passed in, not the protocol.
        DatabaseNode first = account(50, "me@one.example");
        DatabaseNode second = account(50, "me@two.example");
        MainWindow.instance.onRequest(second.getDatabase(), contact("peers", "eve@one.example", 1));
        // invokeAndWait with an empty Runnable returns only after events queued earlier have run,
        // so whatever onRequest queued is done before the asserts.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        // eve's id names the domain of the first account, yet she lands in the second, because
        // delivery follows the database argument, not the contact name.
        assertEquals(0, first.getChildCount());
        assertEquals("eve@one.example", second.getEntry("Eve@One.example").getEntry().getId());

        // ClearTask runs directly on the test thread here, and the asserts expect both the
        // children and the name lookup of the second account to be emptied.
        new ClearTask(MainWindow.instance, second.getDatabase()).run();
        assertEquals(0, second.getChildCount());
        assertNull(second.getEntry("eve@one.example"));
    }

    @Test(timeout = 10000)
    public void idleTimeReachesTheSignedOnAccountsOnly() throws Exception {
        // setMode calls can arrive off the test thread, so the proxy adds to this list under the
        // class lock and the test reads it under the same lock.
        List calls = new ArrayList();
        DatabaseNode online = account(new Settings(50, "me@one.example"), session(50, "me@one.example", true, calls));
        DatabaseNode offline = account(new Settings(50, "me@two.example"), session(50, "me@two.example", false, calls));
        // Status 2 with text "lunch" is what the later calls are expected to restore.
        online.setStatus(2, "lunch");
        MainWindow window = MainWindow.instance;
        // A Timer with no listener and a 60 s delay gives the starter and watcher a non-null idle
        // timer without any idle action firing during the test.
        window.idleTimer = new Timer(60000, null);

        // The asserts expect the starter to mark both accounts as refreshing, signed on or not,
        // and the watcher's event to clear the online one.
        new ActivityStarter(window).actionPerformed(null);
        assertTrue(online.isRefreshing());
        assertTrue(offline.isRefreshing());
        new ActivityWatcher(window).eventDispatched(null);
        assertFalse(online.isRefreshing());
        // The timer is stopped so a timer started by the starter or watcher does not keep running
        // after the test.
        window.idleTimer.stop();
        synchronized (AccountTreeTest.class) {
            // The proxy never calls notify, so each wait ends by its 100 ms timeout and the size
            // is checked again, with the 10 s test timeout bounding the loop.
            while (calls.size() < 3) {
                AccountTreeTest.class.wait(100);
            }
        }
        // away, idle, then away again with its text; nothing for the signed-off one
        assertEquals("[me@one.example 2 lunch, me@one.example 3 lunch, me@one.example 2 lunch]", calls.toString());
    }

    @Test(timeout = 10000)
    public void aSignOnErrorWithoutMessageIsReportedAsAFailure() throws Exception {
        final MainWindow window = MainWindow.instance;
        // allocateInstance left these components null, so the window gets a real menu item, frame
        // and message pane before the account is opened.
        window.stopItem = new JMenuItem();
        MainWindow.mainFrame = new MainFrame(window);
        final MinHeightEditorPane pane = new MinHeightEditorPane(window);
        set(window, "messagePane", pane);
        final AccountSession plain = session(50, "me@one.example", false, null);
        // The wrapper throws a NullPointerException with no message from connect and forwards
        // every other call to the plain session.
        AccountSession failing = (AccountSession) Proxy.newProxyInstance(AccountSession.class.getClassLoader(),
                new Class[] {AccountSession.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
                        if (method.getName().equals("connect")) {
                            throw new NullPointerException();
                        }
                        return method.invoke(plain, args);
                    }
                });
        final DatabaseNode node = account(new Settings(50, "me@one.example"), failing);
        node.open();
        // the worker's outcome is handed to the event thread, which ends the loading
        final String[] shown = new String[1];
        // The loading flag and the pane text are read on the event thread, and the loop keeps
        // polling every 20 ms until loading has ended, with the test timeout as its bound.
        while (shown[0] == null) {
            Thread.sleep(20);
            EventQueue.invokeAndWait(new Runnable() {
                public void run() {
                    if (!node.getLoading()) {
                        shown[0] = pane.getText();
                    }
                }
            });
        }
        // With no exception message, the expected text is the account name followed by the
        // exception class name, and the pane text is passed as the failure message so a mismatch
        // shows what was displayed.
        assertTrue(shown[0], shown[0].indexOf("me@one.example: java.lang.NullPointerException") >= 0);
    }

    /**
     * The session is not connected and keeps no call list.
     */
    private static DatabaseNode account(int state, String name) {
        return account(new Settings(state, name), session(state, name, false, null));
    }

    /**
     * The node goes under the current MainWindow.rootNode, so this must run after createRoot has
     * installed a fresh root.
     */
    private static DatabaseNode account(Settings settings, AccountSession session) {
        DatabaseNode node = new DatabaseNode(settings, session);
        MainWindow.rootNode.addNode(node);
        return node;
    }

    /**
     * The status is set after construction, and the group and id given here are what the tree
     * sorts and looks contacts up by.
     */
    private static TrackRecord contact(String group, String id, int status) {
        TrackRecord record = new TrackRecord(id, group, id, null, 'b');
        record.setStatus(status);
        return record;
    }

    // a session that knows its protocol, account name and connection, and
    // notes the status changes it is asked for
    private static AccountSession session(final int state, final String host, final boolean connected,
            final List calls) {
        // Any method not matched by name returns null, which java.lang.reflect.Proxy turns into a
        // NullPointerException if that method returns a primitive.
        return (AccountSession) Proxy.newProxyInstance(AccountSession.class.getClassLoader(),
                new Class[] {AccountSession.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("getState")) {
                            return Integer.valueOf(state);
                        }
                        if (method.getName().equals("getHost")) {
                            return host;
                        }
                        if (method.getName().equals("isConnected")) {
                            return Boolean.valueOf(connected);
                        }
                        if (method.getName().equals("setMode")) {
                            synchronized (AccountTreeTest.class) {
                                calls.add(host + " " + args[0] + " " + args[1]);
                            }
                            return Boolean.TRUE;
                        }
                        if (method.getName().equals("equals")) {
                            // equals and hashCode use proxy identity, so each session is distinct
                            // from every other and consistent with itself.
                            return Boolean.valueOf(proxy == args[0]);
                        }
                        if (method.getName().equals("hashCode")) {
                            return Integer.valueOf(System.identityHashCode(proxy));
                        }
                        return null;
                    }
                });
    }

    /**
     * Unsafe is reached through its theUnsafe field, and allocateInstance creates the object
     * without running any constructor or field initializer.
     */
    private static Object allocate(Class type) throws Exception {
        Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        field.setAccessible(true);
        Object unsafe = field.get(null);
        return unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, type);
    }

    private static void set(Object target, String name, Object value) throws Exception {
        // getDeclaredField searches only the runtime class of the target, not its superclasses.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
