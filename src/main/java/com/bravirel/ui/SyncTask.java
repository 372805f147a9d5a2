package com.bravirel.ui;

import com.bravirel.protocol.Session2;

class SyncTask implements Runnable {
    private final Session2 item;
    private final MainWindow owner;

    SyncTask(MainWindow owner, Session2 item) {
        this.owner = owner;
        this.item = item;
    }

    public void run() {
        if (MainWindow.rootNode.contains(item)) {
            MainWindow.rootNode.remove(item);
        }

        if (!MainWindow.rootNode.isBusy()) {
            owner.stopItem.setEnabled(true);
        }
    }
}
