package com.bravirel.ui;

import com.bravirel.protocol.Session2;
import com.bravirel.protocol.StatusInfo;

class ReplaceTask implements Runnable {
    private final Session2 item;
    private final StatusInfo entry;
    private final MainWindow owner;

    ReplaceTask(MainWindow owner, Session2 item, StatusInfo entry) {
        this.owner = owner;
        this.item = item;
        this.entry = entry;
    }

    public void run() {
        owner.showErrorMessage(item, entry);
    }
}
