/*
 * Follows file transfers from the send and receive dialogs into ProgressFrame. A proxy-backed
 * Account records sendFile and keeps the file listener registered with its session, and a Transfer
 * subclass records the accept, decline, start and stop calls the windows make. The test thread
 * moves a transfer forward by setting done and firing TransferListener methods on the listener the
 * frame registered, then drains the event queue so the frame's updates have run before the
 * asserts. Each flow is expected to throw IllegalArgumentException while the frame is being built,
 * and the tests carry on with the partly built frame, which is already tied to its transfer.
 */
package com.bravirel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JProgressBar;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravirel.protocol.AccountSession;
import com.bravirel.protocol.files.TransferListener;
import com.bravirel.protocol.transfer.AbstractTransfer;
import com.bravirel.protocol.transfer.ErrorEvent;
import com.bravirel.protocol.transfer.TransferEvent;

public class TransferWindowsTest {
    @BeforeClass
    public static void createTree() throws Exception {
        MainWindow.treeModel = new DefaultTreeModel(new DefaultMutableTreeNode());
        MainWindow.tree = new JTree(MainWindow.treeModel);
        // MainWindow's constructor stops on App's blank settings-node name
        Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        field.setAccessible(true);
        Object unsafe = field.get(null);
        // Only MainWindow is allocated here, without its constructor, and its fields stay at their
        // defaults.
        MainWindow.instance = (MainWindow) unsafe.getClass().getMethod("allocateInstance", Class.class)
                .invoke(unsafe, MainWindow.class);
        // The root is assigned but not set on the tree model.
        MainWindow.rootNode = new RootNode();
    }

    @Test(timeout = 20000)
    public void aSentFileGoesFromTheDialogToTheProgressFrame() throws Exception {
        File file = File.createTempFile("xfer", ".bin");
        file.deleteOnExit();
        // This is a single outgoing file of 4096 bytes, so 4096 is the expected progress maximum.
        Transfer task = new Transfer(file, 4096, 1, true);
        Account account = new Account(task);
        account.node.openEditor("bob");
        FileSelectDialog editor = null;
        Window[] windows = Window.getWindows();
        // Every open window is scanned, and the last showing FileSelectDialog found is taken as
        // the editor openEditor opened.
        for (int i = 0; i < windows.length; ++i) {
            if (windows[i] instanceof FileSelectDialog && windows[i].isShowing()) {
                editor = (FileSelectDialog) windows[i];
            }
        }
        FileSelectDialog.getPathFieldOf(editor).setText(file.getPath());
        try {
            // The button returned by getCancelButtonOf starts the send: the asserts expect
            // sendFile with contact and path, rejectStart noted as start, and the dialog disposed.
            FileSelectDialog.getCancelButtonOf(editor).doClick();
            fail();
        } catch (IllegalArgumentException e) {
            // ProgressFrame stops at its blank BorderLayout constraint, after
            // it has joined the task
        }
        assertEquals("bob " + file.getPath(), account.sent);
        assertEquals("[start]", task.calls.toString());
        assertFalse(editor.isDisplayable());
        ProgressFrame frame = task.frame();
        JProgressBar bar = ProgressFrame.progressBarOf(frame);

        // After these events the bar is expected to be determinate, with its maximum from getEnd
        // (4096) and its value from getDate (done, still 0).
        fire(task, "onOpen", "onComplete", "onStart");
        assertFalse(bar.isIndeterminate());
        assertEquals(4096, bar.getMaximum());
        assertEquals(0, bar.getValue());

        // Setting done to 2048 and firing onProgress moves the bar to 2048 while the frame still
        // counts as running.
        task.done = 2048;
        fire(task, "onProgress");
        assertEquals(2048, bar.getValue());
        assertTrue(ProgressFrame.isRunningOf(frame));

        task.done = 4096;
        // onPause arrives after onResume and leaves the frame stopped at 4096, with OK enabled and
        // Cancel disabled.
        fire(task, "onResume", "onPause");
        assertEquals(4096, bar.getValue());
        assertFalse(ProgressFrame.isRunningOf(frame));
        assertTrue(ProgressFrame.okButtonOf(frame).isEnabled());
        assertFalse(ProgressFrame.cancelButtonOf(frame).isEnabled());
    }

    @Test(timeout = 20000)
    public void aReceivedFileGoesFromTheOfferToTheProgressFrame() throws Exception {
        // createTempFile reserves a unique name, which is then deleted and recreated as a
        // directory to receive the file.
        File dir = File.createTempFile("xfer", "");
        dir.delete();
        dir.mkdir();
        dir.deleteOnExit();
        // This is an incoming transfer of one 100-byte file, notes.txt.
        Transfer task = new Transfer(new File(dir, "notes.txt"), 100, 1, false);
        Account account = new Account(task);
        // files is the listener registered on the session through addFileListener, and the event
        // it receives opens a FileInfoDialog among the node's active dialogs.
        account.files.onTransferEvent(new TransferEvent(account.session, task));
        FileInfoDialog dialog = (FileInfoDialog) DatabaseNode.getActiveDialogs(account.node).get(0);
        assertTrue(dialog.isShowing());
        FileInfoDialog.getPathField(dialog).setText(dir.getPath());
        try {
            // Clicking OK is expected to set the transfer's directory, note accept through
            // reject(), and remove the dialog from the active list.
            FileInfoDialog.getOkButton(dialog).doClick();
            fail();
        } catch (IllegalArgumentException e) {
            // ProgressFrame's blank BorderLayout constraint, as above
        }
        assertEquals(dir, task.getDirectory());
        assertEquals("[accept]", task.calls.toString());
        assertTrue(DatabaseNode.getActiveDialogs(account.node).isEmpty());
        ProgressFrame frame = task.frame();

        fire(task, "onComplete", "onStart");
        assertEquals(100, ProgressFrame.progressBarOf(frame).getMaximum());
        assertTrue(ProgressFrame.cancelButtonOf(frame).isEnabled());
        // After onError the frame stops, with OK enabled and Cancel disabled.
        fire(task, "onError");
        assertFalse(ProgressFrame.isRunningOf(frame));
        assertTrue(ProgressFrame.okButtonOf(frame).isEnabled());
        assertFalse(ProgressFrame.cancelButtonOf(frame).isEnabled());
        // a late stop does not overwrite the error
        fire(task, "onPause");
        assertTrue(ProgressFrame.okButtonOf(frame).isEnabled());
    }

    @Test(timeout = 20000)
    public void declinedAndClosedOffersAreDeclinedAndDropped() throws Exception {
        // These files need not exist, since only their names reach the offer dialogs.
        Transfer declined = new Transfer(new File("a.txt"), 1, 1, false);
        Transfer closed = new Transfer(new File("b.txt"), 1, 1, false);
        Account account = new Account(declined);
        account.files.onTransferEvent(new TransferEvent(account.session, declined));
        account.files.onTransferEvent(new TransferEvent(account.session, closed));
        FileInfoDialog first = (FileInfoDialog) DatabaseNode.getActiveDialogs(account.node).get(0);
        FileInfoDialog second = (FileInfoDialog) DatabaseNode.getActiveDialogs(account.node).get(1);

        // The asserts expect the browse button to decline the first offer, and a window-closing
        // event to decline the second, each through rejectAlias.
        FileInfoDialog.getBrowseButton(first).doClick();
        second.dispatchEvent(new WindowEvent(second, WindowEvent.WINDOW_CLOSING));
        assertEquals("[decline]", declined.calls.toString());
        assertEquals("[decline]", closed.calls.toString());
        assertTrue(DatabaseNode.getActiveDialogs(account.node).isEmpty());
        assertFalse(first.isDisplayable());
        assertFalse(second.isDisplayable());
    }

    @Test(timeout = 20000)
    public void aTransferStoppedBeforeItsLastFileFailsAndCancelStopsIt() throws Exception {
        // This transfer has two files, so stopping after only one has been reported is the case
        // the test name calls a failure.
        Transfer task = new Transfer(new File("c.txt"), 10, 2, false);
        Account account = new Account(task);
        try {
            // dialogAccepted is called directly with a new dialog, taking the place of the OK
            // click.
            account.node.dialogAccepted(new FileInfoDialog(account.node, "bob", task));
            fail();
        } catch (IllegalArgumentException e) {
            // ProgressFrame's blank BorderLayout constraint, as above
        }
        ProgressFrame frame = task.frame();
        fire(task, "onStart", "onResume");
        assertTrue(ProgressFrame.isRunningOf(frame));
        // onPause before the last file stops the frame and enables OK.
        fire(task, "onPause");
        assertFalse(ProgressFrame.isRunningOf(frame));
        assertTrue(ProgressFrame.okButtonOf(frame).isEnabled());

        Transfer other = new Transfer(new File("d.txt"), 10, 1, false);
        try {
            // Unlike the earlier calls, there is no fail() here, so the test continues whether or
            // not construction throws.
            account.node.dialogAccepted(new FileInfoDialog(account.node, "bob", other));
        } catch (IllegalArgumentException e) {
            // as above
        }
        // Clicking Cancel on a running transfer is expected to call stop, which Transfer records,
        // and to leave the frame stopped.
        ProgressFrame.cancelButtonOf(other.frame()).doClick();
        assertEquals("[stop]", other.calls.toString());
        assertFalse(ProgressFrame.isRunningOf(other.frame()));
    }

    @Test(timeout = 20000)
    public void signOnProgressStopsAtTheDialogsBlankLayoutConstraint() {
        try {
            // A single sign-on entry is enough to reach the dialog's construction.
            new LoadingController().showItems(new Settings[] {new Settings(50, "me@one.example")});
            fail();
        } catch (IllegalArgumentException e) {
            // ProgressDialog.initComponents: getContentPane().add(.., <hidden>)
        }
    }

    private static void fire(Transfer task, String... events) throws Exception {
        for (int i = 0; i < events.length; ++i) {
            // Each name must match a method of the imported TransferListener that takes one
            // ErrorEvent, and a fresh event is built for every call; an exception thrown by the
            // listener arrives wrapped in InvocationTargetException.
            TransferListener.class.getMethod(events[i], ErrorEvent.class).invoke(task.events(),
                    new ErrorEvent(task));
        }
        // The empty invokeAndWait returns only after the frame's queued updates have run.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    // an account whose session hands out the given transfer and keeps the
    // file listener the account registers
    private static class Account implements InvocationHandler {
        /**
         * This one proxy is both the node's session and the transfer's session.
         */
        final AccountSession session;
        final DatabaseNode node;
        /**
         * files has the TransferListener type from the transfer package, not the imported one that
         * fire uses.
         */
        com.bravirel.protocol.transfer.TransferListener files;
        /**
         * sent holds the contact and path passed to sendFile, separated by a space.
         */
        String sent;
        private final Transfer task;

        Account(Transfer task) {
            this.task = task;
            session = (AccountSession) Proxy.newProxyInstance(AccountSession.class.getClassLoader(),
                    new Class[] {AccountSession.class}, this);
            // The session is set on the task before the node is built, and the tests rely on files
            // having been set once construction has finished.
            task.session = session;
            node = new DatabaseNode(new Settings(50, "me@one.example"), session);
        }

        public Object invoke(Object proxy, Method method, Object[] args) {
            String name = method.getName();
            if (name.equals("getState")) {
                return Integer.valueOf(50);
            }
            if (name.equals("addFileListener")) {
                // There is no return here, so the call falls through to the final null return, as
                // suits a void method.
                files = (com.bravirel.protocol.transfer.TransferListener) args[0];
            }
            if (name.equals("sendFile")) {
                sent = args[0] + " " + args[1];
                return task;
            }
            if (name.equals("equals")) {
                return Boolean.valueOf(proxy == args[0]);
            }
            if (name.equals("hashCode")) {
                return Integer.valueOf(System.identityHashCode(proxy));
            }
            return null;
        }
    }

    // a transfer that notes what the windows ask of it; the test moves its
    // bytes and fires its events
    private static class Transfer extends AbstractTransfer {
        /**
         * calls holds one word per call the windows make, compared as a list string such as
         * "[start]".
         */
        final List calls = new ArrayList();
        AccountSession session;
        /**
         * done is the number of bytes moved so far, which the test sets and getDate reports.
         */
        long done;
        private final File file;
        /**
         * dispatcher is captured in addListener, and the cast expects the listener added to be a
         * TaskEventDispatcher.
         */
        private TaskEventDispatcher dispatcher;

        Transfer(File file, long size, int count, boolean outgoing) {
            super(null, file.getName(), size, count, outgoing);
            this.file = file;
        }

        TransferListener events() {
            // This returns the listener field inherited from AbstractTransfer, which is what fire
            // calls into.
            return listener;
        }

        ProgressFrame frame() {
            // A null dispatcher means no ProgressFrame ever registered with this transfer.
            assertNotNull(dispatcher);
            return TaskEventDispatcher.getHost(dispatcher);
        }

        public void addListener(TransferListener l) {
            super.addListener(l);
            dispatcher = (TaskEventDispatcher) l;
        }

        public AccountSession getSession() {
            return session;
        }

        public File getFile() {
            return file;
        }

        public long getDate() {
            return done;
        }

        public long getEnd() {
            // The total size is what the asserts expect as the progress bar maximum (4096 and
            // 100).
            return getSize();
        }

        public String getUrl() {
            return null;
        }

        public String getDescription() {
            return "bob";
        }

        public boolean isActive() {
            return true;
        }

        public void rejectStart() throws IOException {
            // These overrides do no I/O; each only records the word the asserts check, mapping
            // rejectStart to start, reject to accept and rejectAlias to decline.
            note("start");
        }

        public void reject() throws IOException {
            note("accept");
        }

        public void rejectAlias(String reason) throws IOException {
            note("decline");
        }

        public void stop() {
            // stop still runs the inherited behaviour before the call is recorded.
            super.stop();
            note("stop");
        }

        private void note(String call) {
            calls.add(call);
        }
    }
}
