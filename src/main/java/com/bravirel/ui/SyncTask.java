/*
 * When run, removes one account session from MainWindow's root node if present. It then enables
 * the owner's stop item only if the root node reports not busy.
 */
package com.bravirel.ui;

import com.bravirel.protocol.AccountSession;

class SyncTask implements Runnable {
    private final AccountSession item;
    private final MainWindow owner;

    SyncTask(MainWindow owner, AccountSession item) {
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
