package com.bravirel.ui;

import com.bravirel.protocol.Session2;

class ClearTask implements Runnable {
    private final Session2 item;
    private final MainWindow owner;

    ClearTask(MainWindow owner, Session2 item) {
        this.owner = owner;
        this.item = item;
    }

    public void run() {
        MainWindow.rootNode.clear(item);
    }
}
