package com.bravirel.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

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

    static MainWindow getOwnerOf(MainFrame frame) {
        return frame.owner;
    }
}
