/*
 * Drop target for the contact tree. During a drag the row under the pointer is selected as a
 * highlight, drops are accepted only over TreeItemNode rows, and resting on a collapsed branch
 * starts a 500 ms one-shot timer whose listener reaches hoverPath and tree through the static
 * accessors. drop takes its target from that selection and handles either one dragged file, opened
 * in the contact's chat window, or dragged text, read into the contact window's editor.
 */
package com.bravirel.ui;

import com.bravirel.jbuddy.BuddyUtils;
import com.bravirel.jbuddy.Session;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.Reader;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TreeDropHandler
        implements DropTargetListener {
    private JTree tree;
    private Timer expandTimer;
    /**
     * Branch the pending timer is for; null means nothing is pending, and dragExit and dragOver
     * check that before stopping the timer.
     */
    private TreePath hoverPath;
    private static final DataFlavor fileFlavor;
    private static final DataFlavor textFlavor;
    private static final DataFlavor richTextFlavor;
    /**
     * acceptsFlavors matches offered flavors against this list by DataFlavor equality, so equal
     * flavors from any source count.
     */
    private static List acceptedFlavors;
    /**
     * Error dialog texts used by drop: index 0 is the title, 1 the message when the protocol check
     * fails, 2 the message when the file count isn't one.
     */
    private static String[] strings = {decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    static {
        fileFlavor = DataFlavor.javaFileListFlavor;
        textFlavor = createFlavor(decode(toChars("")));
        richTextFlavor = createFlavor(decode(toChars("")));
        acceptedFlavors = new LinkedList();
        acceptedFlavors.add(fileFlavor);
        acceptedFlavors.add(textFlavor);
        acceptedFlavors.add(richTextFlavor);
    }

    /**
     * Returns null instead of throwing when the class named in the MIME string can't be loaded; a
     * null list entry never equals an offered flavor.
     */
    private static DataFlavor createFlavor(String particulars) {
        try {
            return new DataFlavor(particulars);
        } catch (ClassNotFoundException ex) {
            return null;
        }
    }

    public TreeDropHandler(JTree ptree) {
        expandTimer = new Timer(500, new ExpandTimerListener(this));
        tree = ptree;
        expandTimer.setRepeats(false);
    }

    public void dragEnter(DropTargetDragEvent e) {
        if (!acceptsFlavors(e.getCurrentDataFlavors()))
            e.rejectDrag();
    }

    public void dragExit(DropTargetEvent event) {
        // Clearing the selection also leaves drop with no target; any pending branch timer is
        // cancelled.
        tree.setSelectionPath(null);
        if (hoverPath != null) {
            expandTimer.stop();
            hoverPath = null;
        }
    }

    public void dragOver(DropTargetDragEvent event) {
        Point point = event.getLocation();
        TreePath path = tree.getPathForLocation(point.x, point.y);
        // Moving off the pending branch cancels its timer before the new row is handled.
        if (hoverPath != null && path != hoverPath) {
            expandTimer.stop();
            hoverPath = null;
        }
        // The selection is both the hover highlight and the target drop reads later; a null path
        // clears it.
        tree.setSelectionPath(path);
        if (path != null) {
            TreeNode treenode = (TreeNode) path.getLastPathComponent();
            if (treenode instanceof TreeItemNode) {
                event.acceptDrag(event.getSourceActions());
                if (!MainWindow.skipChecks)
                    return;
            }
            // Rows other than contacts refuse the drop; a collapsed branch that isn't already
            // pending becomes hoverPath and restarts the timer.
            event.rejectDrag();
            if (!treenode.isLeaf() && !tree.isExpanded(path)
                    && path != hoverPath) {
                hoverPath = path;
                expandTimer.restart();
            }
        }
    }

    public void dropActionChanged(DropTargetDragEvent event) {
    }

    public void drop(DropTargetDropEvent event) {
        // The target is the row dragOver last selected, not the drop point; clearing the selection
        // first removes the highlight whatever the outcome.
        TreePath path = tree.getSelectionPath();
        Object obj = path != null ? path.getLastPathComponent() : null;
        tree.setSelectionPath(null);
        if (obj == null) {
            event.rejectDrop();
            return;
        }
        if (!acceptsFlavors(event.getCurrentDataFlavors())) {
            event.rejectDrop();
            return;
        }
        // The drop is accepted before getTransferData is called, as the drag-and-drop protocol
        // requires.
        event.acceptDrop(event.getDropAction());
        Transferable transferable = event.getTransferable();
        if (transferable.isDataFlavorSupported(fileFlavor)) {
            try {
                List list = (List) transferable
                        .getTransferData(fileFlavor);
                // Exactly one file is allowed; two dropped files, for example, show the strings[2]
                // error.
                if (list.size() != 1) {
                    JOptionPane.showMessageDialog(tree, strings[2],
                            strings[0], 0);
                    return;
                }
                File file = (File) list.get(0);
                if (!(obj instanceof TreeItemNode))
                    return;
                TreeItemNode treeitemnode = (TreeItemNode) obj;
                AccountNode accountnode = treeitemnode.getAccountNode();
                Session service = accountnode.getSession();
                // The chat window opens with the file only when BuddyUtils.probe accepts the
                // account's protocol; otherwise the strings[1] error is shown.
                if (BuddyUtils.probe(service.getProtocol())) {
                    accountnode.openChatWindow(treeitemnode.getContact().getLabel(),
                            file);
                    event.dropComplete(true);
                } else {
                    JOptionPane.showMessageDialog(tree, strings[1],
                            strings[0], 0);
                }
                return;
            } catch (Exception exception) {
                // On failure the trace is printed and the drop ends unless MainWindow.skipChecks
                // is set, which lets the text checks run next.
                exception.printStackTrace();
                if (!MainWindow.skipChecks)
                    return;
            }
        }
        if (transferable.isDataFlavorSupported(textFlavor)) {
            if (obj instanceof TreeItemNode) {
                TreeItemNode treeitemnode1 = (TreeItemNode) obj;
                // The window returned by openWindow is shown and raised before anything is read
                // into it.
                DocumentWindow documentWindow = treeitemnode1.getAccountNode().openWindow(
                        treeitemnode1.getContact().getLabel(), true);
                documentWindow.setVisible(true);
                documentWindow.toFront();
                // Rich text is preferred; a failure while reading it ends the drop unless
                // MainWindow.skipChecks is set, so plain text is read only when rich text isn't
                // offered.
                if (transferable.isDataFlavorSupported(richTextFlavor)) {
                    try {
                        Reader reader = richTextFlavor.getReaderForText(transferable);
                        JTextField editor = documentWindow.getEditor();
                        // The editor kit inserts the stream at the caret, keeping text already in
                        // the field.
                        editor
                                .getUI().getEditorKit(editor)
                                .read(reader, editor.getDocument(),
                                        editor.getCaretPosition());
                        event.dropComplete(true);
                        return;
                    } catch (Exception exception1) {
                        exception1.printStackTrace();
                        if (!MainWindow.skipChecks)
                            return;
                    }
                }
                try {
                    Reader reader1 = textFlavor
                            .getReaderForText(transferable);
                    JTextField editor1 = documentWindow.getEditor();
                    editor1
                            .getUI().getEditorKit(editor1)
                            .read(reader1, editor1.getDocument(),
                                    editor1.getCaretPosition());
                    event.dropComplete(true);
                } catch (Exception exception2) {
                    exception2.printStackTrace();
                }
            }
        }
    }

    /**
     * True at the first offered flavor found in acceptedFlavors; an empty array gives false, and
     * with MainWindow.skipChecks set only the first offered flavor is checked.
     */
    protected boolean acceptsFlavors(DataFlavor flavors[]) {
        boolean flag = MainWindow.skipChecks;
        for (int i = 0; i < flavors.length; i++) {
            DataFlavor dataflavor = flavors[i];
            if (acceptedFlavors.contains(dataflavor))
                return true;
            if (flag)
                break;
        }

        return false;
    }

    /**
     * Static accessors for the expand timer's listener; setHoverPathOf returns the path it stored.
     */
    static TreePath hoverPathOf(TreeDropHandler handler) {
        return handler.hoverPath;
    }

    static JTree treeOf(TreeDropHandler handler) {
        return handler.tree;
    }

    static TreePath setHoverPathOf(TreeDropHandler handler, TreePath path) {
        handler.hoverPath = path;
        return path;
    }

    // Single-character strings carry an extra mask on their only character
    private static char[] toChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length == 1)
            ac[0] ^= 0x43;
        return ac;
    }

    // Strings are stored XOR-masked with a five-value key
    private static String decode(char ac[]) {
        // The key index is the position modulo 5; the array is changed in place and the result
        // interned.
        for (int i = 0; i < ac.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 44;
                break;
            case 1:
                key = 95;
                break;
            case 2:
                key = 95;
                break;
            case 3:
                key = 5;
                break;
            default:
                key = 67;
                break;
            }
            ac[i] = (char) (ac[i] ^ key);
        }
        return (new String(ac)).intern();
    }

}
