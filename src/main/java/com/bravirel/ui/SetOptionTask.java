package com.bravirel.ui;

import com.bravirel.protocol.ContactStatus;
import com.bravirel.protocol.Session2;

class SetOptionTask implements Runnable {
    private final Session2 item;
    private final ContactStatus option;
    private final MainWindow owner;

    SetOptionTask(MainWindow owner, Session2 item, ContactStatus option) {
        this.owner = owner;
        this.item = item;
        this.option = option;
    }

    public void run() {
        owner.updateProgress(item, option);
    }
}
