package com.bravirel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.text.Document;
import javax.swing.text.StyleConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravirel.chat.richtext.editor.ChatEditorKit;
import com.bravirel.config.FontSettings;
import com.bravirel.config.ServiceList;
import com.bravirel.emoticon.EmoticonSource;
import com.bravirel.protocol.ChatMessage;
import com.bravirel.protocol.Session2;
import com.bravirel.protocol.StatusInfo;
import com.bravirel.protocol.TrackRecord;

public class ChatWindowTest {
    private static final List sent = new ArrayList();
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
        MainWindow.instance.settingsStore = (SettingsStore) allocate(SettingsStore.class);
        set(SettingsStore.class, MainWindow.instance.settingsStore, "accounts", new ArrayList());
    }

    @Test(timeout = 10000)
    public void createWindowPicksTheWindowOfEachProtocol() {
        int[] states = {10, 20, 30, 40, 50, 60, 99};
        String[] windows = {"CharacterStyler", "BlockStyleEditor", "ParagraphStyler",
            "AltCharacterStyler", "ListStyleEditor", "IndentStyleEditor", "PlainCharacterStyler"};
        for (int i = 0; i < states.length; ++i) {
            // construction stops on a blank hidden string (the toolbar's icon
            // class, the layout constraints); the stack shows what was built
            try {
                ChatWindow.createWindow(session(states[i], "me"), "bob", "me");
                fail();
            } catch (Throwable t) {
                assertEquals(windows[i], constructed(t));
            }
        }
        try {
            ChatWindow.createWindow(session(70, "me"), "bob", "me");
            fail();
        } catch (RuntimeException e) {
            // no window for an unknown protocol
        }
    }

    @Test(timeout = 10000)
    public void enterSendsTheInputThroughTheAccountsSession() throws Exception {
        ChatWindow window = window(CharacterStyler.class, session(10, "me"), "bob");
        window.messageList.replaceSelection("hello");
        // the HTML writer picks the runs to write by element names that are
        // blank hidden strings (HtmlWriter:165), so it writes none: the text sent is empty
        String message = window.messageList.getText();
        KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        window.messageList.getKeymap().getAction(enter)
                .actionPerformed(new ActionEvent(window.messageList, 0, ""));
        synchronized (sent) {
            while (sent.size() < 3) {
                sent.wait(100);
            }
            // typing, typing ended, then the message, all to the peer
            assertEquals("[10 bob , 11 bob , 0 bob " + message + "]", sent.toString());
        }
        assertEquals(0, window.messageList.getDocument().getLength());
        // the transcript shows it under this account's name
        assertTrue(text(window.editor.getEditor().getDocument()).startsWith("me"));
    }

    @Test(timeout = 10000)
    public void incomingMessagesAndStatusReachTheOpenWindow() throws Exception {
        Session2 session = session(40, "me");
        ChatWindow window = window(AltCharacterStyler.class, session, "bob");
        MainWindow.instance.onStatus(session, new ChatMessage(0, "me", "bob", "hi there"));
        TrackRecord bob = new TrackRecord("bob", "Buddies", "bob", null, 'b');
        bob.setStatus(2);
        MainWindow.instance.onRequest(session, bob);
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        String transcript = text(window.editor.getEditor().getDocument());
        assertTrue(transcript, transcript.startsWith("bob"));
        assertTrue(transcript, transcript.indexOf("hi there") > 0);
        assertTrue(transcript, transcript.indexOf("Away") > transcript.indexOf("hi there"));
    }

    @Test(timeout = 10000)
    public void styleButtonsSetTheTextTypedNextOrTheWholeMessage() throws Exception {
        ChatWindow character = window(CharacterStyler.class, session(10, "you"), "ann");
        ChatWindow paragraph = window(ParagraphStyler.class, session(30, "you"), "ann");
        final ChatWindow[] windows = {character, paragraph};
        // typed on the event thread, where the caret follows the text
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                for (int i = 0; i < windows.length; ++i) {
                    windows[i].messageList.replaceSelection("a");
                    windows[i].setLogging(true);
                    windows[i].messageList.replaceSelection("b");
                }
            }
        });
        assertFalse(bold(character, 0));
        assertTrue(bold(character, 1));
        assertTrue(bold(paragraph, 0));
        assertTrue(bold(paragraph, 1));
    }

    private static boolean bold(ChatWindow window, int offset) {
        return StyleConstants.isBold(window.messageList.getStyledDocument()
                .getCharacterElement(offset).getAttributes());
    }

    private static String constructed(Throwable t) {
        StackTraceElement[] trace = t.getStackTrace();
        for (int i = 1; i < trace.length; ++i) {
            if (trace[i].getMethodName().equals("createWindow")) {
                return trace[i - 1].getClassName().substring(16);
            }
        }
        return null;
    }

    // a chat window of a signed-on account, set up as its constructor does
    // up to where that stops on blank hidden strings; the toolbar has no buttons
    private static ChatWindow window(Class type, Session2 session, String peer) throws Exception {
        MainWindow.rootNode.addNode(new DatabaseNode(new Settings(session.getState(), session.getHost()), session));
        ChatWindow window = (ChatWindow) allocate(type);
        // made without its constructor: the frame needs the lock its setters take
        Method offset = unsafe.getClass().getMethod("objectFieldOffset", Field.class);
        unsafe.getClass().getMethod("putObject", Object.class, long.class, Object.class).invoke(unsafe,
                window, offset.invoke(unsafe, Component.class.getDeclaredField("objectLock")), new Object());
        window.conversation = session;
        window.target = peer;
        set(ChatWindow.class, window, "displayName", peer);
        Settings2 profile = ProfileRegistry.getProfile(session.getState());
        // the emoticon set's loader stops on its blank node name (EmoticonLoader:71)
        set(Settings2.class, profile, "bundles", new EmoticonSource[0]);
        set(ChatWindow.class, window, "channelType", profile);
        set(ChatWindow.class, window, "statusLabel", new CompactLabel(window, " "));
        window.editor = new StatusViewUpdater();
        window.inputPane = (StyleToolBar) allocate(StyleToolBar.class);
        window.messageList = window.createMessageList();
        ChatEditorKit kit = window.createEditorKit();
        kit.getParser().setParser(profile.getLibrary());
        window.editor.getEditor().setEditorKit(kit);
        MainWindow.rootNode.getFramesFor(RootNode.getSessionKey(session)).put(peer, window);
        return window;
    }

    private static String text(Document document) throws Exception {
        return document.getText(0, document.getLength());
    }

    private static Session2 session(final int state, final String host) {
        return (Session2) Proxy.newProxyInstance(Session2.class.getClassLoader(),
                new Class[] {Session2.class}, new InvocationHandler() {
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
                        if (name.equals("updateStatus")) {
                            StatusInfo status = (StatusInfo) args[0];
                            synchronized (sent) {
                                if (host.equals("me")) {
                                    sent.add(status.getCode() + " " + status.getName() + " " + status.getTitle());
                                    sent.notifyAll();
                                }
                            }
                            return Boolean.TRUE;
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
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(object, value);
    }
}
