/*
 * Base class for work handed to the request pump: run does the work, execute records its result or
 * exception and wakes the waiting submitter, and cancel marks the task as abandoned.
 */
package com.bravirel.jbuddy.buddyaction;

import com.aol.acc.AccSession;
import com.bravirel.util.Logger;

abstract class BuddyTask {
    Exception error;
    boolean result;
    boolean cancelled;
    Client session;
    AccSession accSession;
    Logger context;

    BuddyTask(Client session) {
        this.session = session;
        this.accSession = this.session.accSession;
        this.context = this.session.getLogger();
    }

    public abstract boolean run() throws Exception;

    synchronized void execute() {
        try {
            this.result = this.run();
        } catch (Exception ex) {
            error = ex;
        }
        // Runs after both success and failure, so the submitter blocked in wait wakes either way.
        notifyAll();
    }

    synchronized void cancel() {
        cancelled = true;
        notifyAll();
    }

}
