/*
 * Exercises an ACC account of the main window against the in-process client SDK. It covers signing
 * on with a list stored on the service, reading and changing that list through the session,
 * ordering and de-duplication of buddies in a group node, and AccountWorker carrying on after a
 * task throws. createTree sets up the static MainWindow fields the account code reads, creating
 * App and MainWindow without running their constructors. createAccount signs a fresh user on,
 * stores buddies and signs off. States lets a test block until a given "state result" string has
 * been seen.
 */
package com.bravirel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.BeforeClass;
import org.junit.Test;

import com.aol.acc.AccResult;
import com.aol.acc.AccSessionState;
import com.bravirel.config.FontSettings;
import com.aol.acc.AccUserProp;
import com.bravirel.jbuddy.BuddyList;
import com.bravirel.jbuddy.IBuddy;
import com.bravirel.jbuddy.buddyaction.Client;
import com.bravirel.jbuddy.buddyaction.ClientListener;
import com.bravirel.jbuddy.buddyaction.ImChatRoom;
import com.bravirel.jbuddy.buddyaction.TransferHandler;

/** An ACC account of the main window, on the in-process client SDK stand-in. */
public class AccAccountTest {
    /**
     * Read and incremented only inside the synchronized newUser, so every call gets a new number,
     * the first giving "acc user1".
     */
    private static int users;

    @BeforeClass
    public static void createTree() throws Exception {
        // These MainWindow fields are static and shared by every test here, so they are set once
        // before any test runs.
        MainWindow.treeModel = new DefaultTreeModel(new DefaultMutableTreeNode());
        MainWindow.tree = new JTree(MainWindow.treeModel);
        // App's constructor stops on its blank settings-node name (and so MainWindow's)
        App app = (App) allocate(App.class);
        set(app, "networkSettings", new FontSettings());
        // App acts as the settings manager. Its networkSettings is filled in by reflection because
        // no constructor has run to set it.
        MainWindow.settingsManager = app;
        // MainWindow is allocated the same way, so its instance fields stay at their default
        // values.
        MainWindow.instance = (MainWindow) allocate(MainWindow.class);
        MainWindow.rootNode = new RootNode();
        MainWindow.treeModel.setRoot(MainWindow.rootNode);
    }

    private static synchronized String newUser() {
        return "acc user" + ++users;
    }

    /** Records the states a client's session goes through. */
    static class States implements ClientListener {
        final List<String> states = new ArrayList<String>();

        /**
         * Records strings such as "Online ACC_S_OK" and wakes any thread waiting in await.
         */
        public synchronized void stateChanged(Client c, AccSessionState state, AccResult result) {
            states.add(state + " " + result);
            notifyAll();
        }

        synchronized void await(String state) throws InterruptedException {
            // Waits at most five seconds, rechecking on every notify and at least every 100 ms.
            // The final assert lists the states seen if the wanted one never came.
            long end = System.currentTimeMillis() + 5000;
            while (!states.contains(state) && System.currentTimeMillis() < end) {
                wait(100);
            }
            assertTrue(state + " not in " + states, states.contains(state));
        }

        /**
         * The remaining callbacks do nothing, since only session states matter to these tests.
         */
        public void imReceived(Client c, String from, String text, boolean autoResponse) {
        }

        public void imSent(Client c, String to, AccResult result) {
        }

        public void typing(Client c, String from, boolean typing) {
        }

        public void buddyListChanged(Client c, String group, String buddy, boolean added) {
        }

        public void userProperty(Client c, String user, AccUserProp prop, String value) {
        }

        public void fileOffered(Client c, TransferHandler transfer) {
        }

        public void fileDone(Client c, TransferHandler transfer, AccResult result) {
        }

        public void chatChanged(Client c, ImChatRoom room) {
        }

        public void chatMessage(Client c, ImChatRoom room, String from, String text) {
        }
    }

    /** Gives an account a buddy list on the service, then signs it off. */
    private static void createAccount(String name, String password, String[][] buddies) throws Exception {
        States states = new States();
        Client client = new Client(name, states);
        client.signOn(password);
        states.await("Online ACC_S_OK");
        for (int i = 0; i < buddies.length; ++i) {
            // Each row is {group, buddy} and is passed to addBuddy as (buddy, group).
            assertTrue(client.addBuddy(buddies[i][1], buddies[i][0]));
        }
        client.signOff();
        // Awaiting the Offline state means the helper returns only after sign-off has completed.
        states.await("Offline ACC_S_OK");
    }

    /** Reads a buddy list as "group: buddy buddy; group: ...". */
    private static String describe(BuddyList list) {
        StringBuffer text = new StringBuffer();
        for (Enumeration en = list.getGroupNames(); en.hasMoreElements(); ) {
            String group = (String) en.nextElement();
            // A "; " goes before every group but the first, producing text such as "Work: Carol
            // Anne; Friends: Bob".
            text.append(text.length() > 0 ? "; " : "").append(group).append(":");
            for (Enumeration b = list.getBuddies(group); b.hasMoreElements(); ) {
                IBuddy buddy = (IBuddy) b.nextElement();
                // Each buddy must report the group it is listed under.
                assertEquals(group, buddy.getGroup());
                text.append(" ").append(buddy.getLabel());
            }
        }
        return text.toString();
    }

    @Test(timeout = 20000)
    public void accountSignsOnAndReadsItsBuddyList() throws Exception {
        String name = newUser();
        createAccount(name, "secret", new String[][] {{"Work", "Carol"}, {"Friends", "Bob"}, {"Work", "Anne"}});
        // the main window's new ACC account stops at the account node: its
        // string table is blank (AccountNode.decodeChars fails on "")
        try {
            MainWindow.instance.openAccount(name, "secret");
            fail();
        } catch (ExceptionInInitializerError e) {
            assertTrue(e.getCause() instanceof ArrayIndexOutOfBoundsException);
        }
        // up to there: the account it made signs on through the buddyaction tasks
        // and its session gives the groups and buddies the account node shows
        DocumentModel account = new DocumentModel(name);
        States states = new States();
        // The listener is added before signOn so the Online state cannot be missed.
        account.getSession().addListener(states);
        ((Client) account.getSession()).signOn("secret");
        states.await("Online ACC_S_OK");
        assertTrue(account.isAuthenticated());
        BuddyList list = account.getSession().getBuddyList();
        // Buddies keep the order createAccount added them in: Carol before Anne in Work, even
        // though Friends came between them.
        assertEquals("Work: Carol Anne; Friends: Bob", describe(list));

        // Family is a new group and is appended after the existing ones. removeBuddy then matches
        // "carol" against the stored "Carol".
        assertTrue(account.getSession().addBuddy("Dave", null, "Family"));
        assertTrue(account.getSession().removeBuddy("carol", "Work"));
        assertEquals("Work: Anne; Friends: Bob; Family: Dave", describe(list));
        // names are matched in the screen-name form: no spaces, any case
        assertEquals("Anne", list.getBuddy("work", "AN NE").getLabel());
        // Lookup is per group, and Anne exists only under Work.
        assertNull(list.getBuddy("Friends", "Anne"));
        Enumeration groups = list.getGroupsOf("d ave");
        assertEquals("Family", groups.nextElement());
        assertFalse(groups.hasMoreElements());

        ((Client) account.getSession()).signOff();
        states.await("Offline ACC_S_OK");
        assertFalse(account.isConnected());
        // After sign-off the list itself is emptied, not just the connection.
        assertFalse(list.getGroupNames().hasMoreElements());
    }

    @Test(timeout = 10000)
    public void groupNodeKeepsEachBuddyOnceInNameOrder() {
        BuddyNode group = new BuddyNode("Work", true);
        group.addBuddy(buddy("carol"));
        group.addBuddy(buddy("Anne"));
        group.addBuddy(buddy("Car Ol"));
        // Three children: Anne and carol in name order, then the offline node. "Car Ol" matches
        // carol in screen-name form, so it is not added a second time.
        assertEquals(3, group.getChildCount());
        assertEquals("Anne", ((TreeItemNode) group.getChildAt(0)).getContact().getLabel());
        assertEquals("carol", ((TreeItemNode) group.getChildAt(1)).getContact().getLabel());
        assertSame(group.offlineNode, group.getChildAt(2));
        // findBuddy matches "CAROL" to the node added as "carol".
        assertSame(group.getChildAt(1), group.findBuddy("CAROL"));

        // Removal also matches in screen-name form, so "Carol" removes the node for "carol".
        group.removeBuddy(buddy("Carol"));
        assertNull(group.findBuddy("carol"));
        group.setShowOffline(false);
        // With offline entries hidden, only one child is left.
        assertEquals(1, group.getChildCount());
    }

    @Test(timeout = 10000)
    public void accountWorkerGoesOnAfterACallThatThrows() throws Exception {
        AccountWorker worker = new AccountWorker(null);
        final CountDownLatch done = new CountDownLatch(1);
        // The first task throws. The second must still run, so the latch reaching zero within five
        // seconds shows the worker survived the exception.
        worker.post(new Runnable() {
            public void run() {
                throw new IllegalStateException("session gone");
            }
        });
        worker.post(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        worker.shutdown();
    }

    private static IBuddy buddy(final String name) {
        // A minimal IBuddy with a fixed group "Work" and a null nickname.
        return new IBuddy() {
            public String getLabel() {
                return name;
            }

            public String getNickname() {
                return null;
            }

            public String getGroup() {
                return "Work";
            }
        };
    }

    private static Object allocate(Class type) throws Exception {
        // Reaches the JDK's Unsafe through its theUnsafe field by reflection and calls
        // allocateInstance, which creates an object without running any constructor or instance
        // field initializers.
        Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        field.setAccessible(true);
        Object unsafe = field.get(null);
        return unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, type);
    }

    private static void set(Object target, String name, Object value) throws Exception {
        // getDeclaredField looks only at the object's own class, so the field must be declared on
        // that class and not a superclass.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
