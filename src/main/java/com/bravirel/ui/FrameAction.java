package com.bravirel.ui;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.TreePath;

/**
 *  A window menu item: brings its frame to the front and, for an account of
 *  the main frame, selects the account in the tree.
 */
class FrameAction extends AbstractAction {
    private final Frame frame;
    private final DocumentEntry entry;

    FrameAction(WindowMenu menu, Frame frame, DocumentEntry entry) {
        super(entry != null ? entry.toString() : frame.getTitle());
        this.frame = frame;
        this.entry = entry;
    }

    public void actionPerformed(ActionEvent e) {
        if (frame.getState() == Frame.ICONIFIED) {
            frame.setState(Frame.NORMAL);
        }
        frame.toFront();
        if (entry != null) {
            TreePath path = new TreePath(entry.node.getPath());
            MainWindow.tree.setSelectionPath(path);
            MainWindow.tree.scrollPathToVisible(path);
        }
    }
}
