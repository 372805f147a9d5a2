/*
 * Runnable that, when run, calls showErrorMessage on the owning MainWindow with the captured
 * account session and StatusInfo.
 */
package com.bravirel.ui;

import com.bravirel.protocol.AccountSession;
import com.bravirel.protocol.StatusInfo;

class ReplaceTask implements Runnable {
    private final AccountSession item;
    private final StatusInfo entry;
    private final MainWindow owner;

    ReplaceTask(MainWindow owner, AccountSession item, StatusInfo entry) {
        this.owner = owner;
        this.item = item;
        this.entry = entry;
    }

    public void run() {
        owner.showErrorMessage(item, entry);
    }
}
