/*
 * Runnable that defers a join: when run, it asks the account model to join the stored name on the
 * stored session.
 */
package com.bravirel.ui;

import com.bravirel.jbuddy.Session;

class PendingJoinTask implements Runnable {
    private final DocumentModel account;
    private final String name;
    private final Session session;
    
    PendingJoinTask(DocumentModel account, Session session, String name) {
        this.account = account;
        this.session = session;
        this.name = name;
    }
    
    public void run() {
        account.join(session, name);
    }
}
