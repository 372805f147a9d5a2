/*
 * Runnable that, when run, calls handleTaskEnd on the owning MainWindow with the captured account
 * session and string value.
 */
package com.bravirel.ui;

import com.bravirel.protocol.AccountSession;

class SetValueTask implements Runnable {
    private final AccountSession item;
    private final String value;
    private final MainWindow owner;

    SetValueTask(MainWindow owner, AccountSession item, String value) {
        this.owner = owner;
        this.item = item;
        this.value = value;
    }

    public void run() {
        owner.handleTaskEnd(item, value);
    }
}
