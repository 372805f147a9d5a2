/*
 * Captures an account session and a ContactStatus so that running it later calls updateProgress on
 * the owning MainWindow with both of them.
 */
package com.bravirel.ui;

import com.bravirel.protocol.ContactStatus;
import com.bravirel.protocol.AccountSession;

class SetOptionTask implements Runnable {
    private final AccountSession item;
    private final ContactStatus option;
    private final MainWindow owner;

    SetOptionTask(MainWindow owner, AccountSession item, ContactStatus option) {
        this.owner = owner;
        this.item = item;
        this.option = option;
    }

    public void run() {
        owner.updateProgress(item, option);
    }
}
