package com.bravirel.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 *  The frame of the main window: the protocol buttons, the account tree and
 *  the message pane.
 */
class MainFrame extends JFrame {
    private final MainWindow owner;

    MainFrame(MainWindow owner) {
        this.owner = owner;
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                MainFrame.this.owner.exit();
            }
        });
    }

    /** The accounts the frame shows, for the window menu. */
    List getDocumentEntries() {
        List entries = new ArrayList();
        for (Enumeration en = MainWindow.rootNode.children(); en.hasMoreElements(); ) {
            entries.add(new DocumentEntry((DefaultMutableTreeNode) en.nextElement()));
        }
        return entries;
    }

    static MainWindow getOwnerOf(MainFrame frame) {
        return frame.owner;
    }
}
