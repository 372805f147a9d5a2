package com.bravirel.ui;

import com.bravirel.protocol.Session2;

class SetValueTask implements Runnable {
    private final Session2 item;
    private final String value;
    private final MainWindow owner;

    SetValueTask(MainWindow owner, Session2 item, String value) {
        this.owner = owner;
        this.item = item;
        this.value = value;
    }

    public void run() {
        owner.handleTaskEnd(item, value);
    }
}
