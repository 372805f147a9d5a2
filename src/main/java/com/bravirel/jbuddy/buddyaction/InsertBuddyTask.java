/*
 * A BuddyTask that inserts a screen name into an existing buddy group at index -1 when the pump
 * runs it, then returns true.
 */
package com.bravirel.jbuddy.buddyaction;

import com.aol.acc.AccGroup;

class InsertBuddyTask extends BuddyTask {

    String buddyName;

    AccGroup group;

    InsertBuddyTask(Client client, String buddyName, AccGroup group) {
        super(client);
        this.buddyName = buddyName;
        this.group = group;
    }

    public boolean run() throws Exception {
        group.insertBuddy(buddyName, -1);
        return true;
    }

}
