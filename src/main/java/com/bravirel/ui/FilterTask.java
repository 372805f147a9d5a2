package com.bravirel.ui;

import com.bravirel.protocol.Session2;
import com.bravirel.protocol.StatusInfo;

class FilterTask implements Runnable {
    private final Session2 item;
    private final StatusInfo filter;
    private final MainWindow owner;

    FilterTask(MainWindow owner, Session2 item, StatusInfo filter) {
        this.owner = owner;
        this.item = item;
        this.filter = filter;
    }

    public void run() {
        owner.handleEvent(item, filter);
    }
}
