/*
 * When its action fires, flags the owning window for a refresh and puts the shared root node into
 * the idle state.
 */
package com.bravirel.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActivityStarter implements ActionListener {
    private final MainWindow owner;

    ActivityStarter(MainWindow owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        owner.pendingRefresh = true;
        MainWindow.rootNode.setIdle(true);
    }
}
