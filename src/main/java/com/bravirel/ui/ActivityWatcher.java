package com.bravirel.ui;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;

class ActivityWatcher implements AWTEventListener {
    private final MainWindow owner;

    ActivityWatcher(MainWindow owner) {
        this.owner = owner;
    }

    public void eventDispatched(AWTEvent event) {
        // any user input ends the idle state and restarts the idle timer
        if (owner.pendingRefresh) {
            owner.pendingRefresh = false;
            MainWindow.rootNode.setIdle(false);
        }
        owner.idleTimer.restart();
    }
}
