/*
 * Checks which window class ChatWindow.createWindow builds for each protocol number. No
 * construction can finish in this setup, so each call is expected to throw, and the class being
 * built is read off the stack trace. The class-wide setup installs the same static tree, App and
 * MainWindow as the account tree test, and also gives MainWindow a SettingsStore, built without
 * its constructor, that holds an empty account list.
 */
package com.bravirel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravirel.config.FontSettings;
import com.bravirel.config.ServiceList;
import com.bravirel.protocol.AccountSession;

public class ChatWindowTest {
    /**
     * Unsafe is fetched once in setup and then reused by allocate.
     */
    private static Object unsafe;

    @BeforeClass
    public static void createMain() throws Exception {
        Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        field.setAccessible(true);
        unsafe = field.get(null);
        MainWindow.treeModel = new DefaultTreeModel(new DefaultMutableTreeNode());
        MainWindow.tree = new JTree(MainWindow.treeModel);
        MainWindow.rootNode = new RootNode();
        MainWindow.treeModel.setRoot(MainWindow.rootNode);
        // App's and MainWindow's constructors stop on blank hidden strings
        App app = (App) allocate(App.class);
        set(App.class, app, "historySettings", new ServiceList());
        set(App.class, app, "networkSettings", new FontSettings());
        MainWindow.settingsManager = app;
        MainWindow.instance = (MainWindow) allocate(MainWindow.class);
        // The SettingsStore also skips its constructor, so its accounts list is set to an empty
        // ArrayList.
        MainWindow.instance.settingsStore = (SettingsStore) allocate(SettingsStore.class);
        set(SettingsStore.class, MainWindow.instance.settingsStore, "accounts", new ArrayList());
    }

    @Test(timeout = 10000)
    public void createWindowPicksTheWindowOfEachProtocol() {
        // The arrays are paired by index, for example 30 with ParagraphStyler and 99 with
        // PlainCharacterStyler, while 70 is checked separately to fail.
        int[] states = {10, 20, 30, 40, 50, 60, 99};
        String[] windows = {"CharacterStyler", "BlockStyleEditor", "ParagraphStyler",
            "AltCharacterStyler", "ListStyleEditor", "IndentStyleEditor", "PlainCharacterStyler"};
        for (int i = 0; i < states.length; ++i) {
            // construction stops on a blank hidden string (the toolbar's icon
            // class, the layout constraints); the stack shows what was built
            try {
                // fail() throws an AssertionError, which this catch also takes; its trace has no
                // createWindow frame, so constructed returns null and the assertEquals fails, as
                // intended.
                ChatWindow.createWindow(session(states[i], "me"), "bob", "me");
                fail();
            } catch (Throwable t) {
                assertEquals(windows[i], constructed(t));
            }
        }
        try {
            // Only RuntimeException is caught here, so the AssertionError from fail() escapes if
            // createWindow returns for 70.
            ChatWindow.createWindow(session(70, "me"), "bob", "me");
            fail();
        } catch (RuntimeException e) {
            // no window for an unknown protocol
        }
    }

    private static String constructed(Throwable t) {
        StackTraceElement[] trace = t.getStackTrace();
        // The loop starts at 1 so trace[i - 1] always exists, and it stops at the first
        // createWindow frame.
        for (int i = 1; i < trace.length; ++i) {
            if (trace[i].getMethodName().equals("createWindow")) {
                // The frame just above createWindow is the constructor it called, and
                // substring(16) drops "com.bravirel.ui." (16 characters), so
                // "com.bravirel.ui.CharacterStyler" becomes "CharacterStyler".
                return trace[i - 1].getClassName().substring(16);
            }
        }
        return null;
    }

    private static AccountSession session(final int state, final String host) {
        return (AccountSession) Proxy.newProxyInstance(AccountSession.class.getClassLoader(),
                new Class[] {AccountSession.class}, new InvocationHandler() {
                    // getHost and getUserId both return the account name, getVersion returns 2,
                    // and any other method returns null.
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        String name = method.getName();
                        if (name.equals("getState")) {
                            return Integer.valueOf(state);
                        }
                        if (name.equals("getHost") || name.equals("getUserId")) {
                            return host;
                        }
                        if (name.equals("getVersion")) {
                            return Integer.valueOf(2);
                        }
                        if (name.equals("equals")) {
                            return Boolean.valueOf(proxy == args[0]);
                        }
                        if (name.equals("hashCode")) {
                            return Integer.valueOf(System.identityHashCode(proxy));
                        }
                        return null;
                    }
                });
    }

    private static Object allocate(Class type) throws Exception {
        return unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, type);
    }

    private static void set(Class type, Object object, String name, Object value) throws Exception {
        // The declaring class is passed in, so the field is looked up on that class rather than on
        // the object's runtime class.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(object, value);
    }
}
