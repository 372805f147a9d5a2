/*
 * A BuddyTask that accepts the given secondary session when the request pump runs it; run returns
 * true unless accept throws.
 */
package com.bravirel.jbuddy.buddyaction;

import com.aol.acc.AccSecondarySession;

class AcceptTask extends BuddyTask {

    AccSecondarySession secondarySession;

    AcceptTask(Client session, AccSecondarySession secondarySession) {
        super(session);
        this.secondarySession = secondarySession;
    }

    public boolean run() throws Exception {
        secondarySession.accept();
        return true;
    }

}
