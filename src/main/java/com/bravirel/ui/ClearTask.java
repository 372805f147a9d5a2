/*
 * Runnable that, when run, calls clear on MainWindow's shared root node for one captured account
 * session.
 */
package com.bravirel.ui;

import com.bravirel.protocol.AccountSession;

class ClearTask implements Runnable {
    private final AccountSession item;
    private final MainWindow owner;

    ClearTask(MainWindow owner, AccountSession item) {
        this.owner = owner;
        this.item = item;
    }

    public void run() {
        MainWindow.rootNode.clear(item);
    }
}
