package com.bravirel.ui;

import javax.swing.JFrame;

/**
 *  The frame of the main window: the protocol buttons, the account tree and
 *  the message pane.
 */
class MainFrame extends JFrame {
    private final MainWindow owner;

    MainFrame(MainWindow owner) {
        this.owner = owner;
        setDefaultCloseOperation(HIDE_ON_CLOSE);
    }

    static MainWindow getOwnerOf(MainFrame frame) {
        return frame.owner;
    }
}
