/*
 * Captures an account session and a StatusInfo so that running it later calls handleEvent on the
 * owning MainWindow with both.
 */
package com.bravirel.ui;

import com.bravirel.protocol.AccountSession;
import com.bravirel.protocol.StatusInfo;

class FilterTask implements Runnable {
    private final AccountSession item;
    private final StatusInfo filter;
    private final MainWindow owner;

    FilterTask(MainWindow owner, AccountSession item, StatusInfo filter) {
        this.owner = owner;
        this.item = item;
        this.filter = filter;
    }

    public void run() {
        owner.handleEvent(item, filter);
    }
}
