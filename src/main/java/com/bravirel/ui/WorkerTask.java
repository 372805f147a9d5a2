/*
 * Runs the account's network calls one at a time, in the order they were posted, on a daemon
 * thread. post and shutdown share a lock-guarded queue and flag with run. send and setStatus queue
 * task objects. load and setEntry are the session calls, and both report failures on the event
 * thread.
 */
package com.bravirel.ui;

import java.awt.EventQueue;
import java.util.LinkedList;

import com.bravirel.protocol.AccountSession;
import com.bravirel.protocol.StatusInfo;

/**
 *  The sender thread of an account: runs the account's network calls, in
 *  order, away from the event dispatch thread.
 */
class WorkerTask extends Thread {
    private final DatabaseNode owner;
    private final LinkedList queue = new LinkedList();
    private boolean stopped = false;

    WorkerTask(DatabaseNode owner) {
        this.owner = owner;
        setDaemon(true);
    }

    /** Sends a message or notice through the session. */
    void send(StatusInfo status) {
        post(new LoadTask(this, status));
    }

    /** Sets the account's own status and status text. */
    void setStatus(int code, String text) {
        post(new SetEntryTask(this, code, text));
    }

    /**
     * Appends to the end of the queue and wakes the thread; it can be called from any thread.
     */
    synchronized void post(Runnable task) {
        queue.addLast(task);
        notifyAll();
    }

    /**
     * Tasks already queued still run; the thread ends only once the queue is empty.
     */
    synchronized void shutdown() {
        stopped = true;
        notifyAll();
    }

    void load(StatusInfo status) {
        // A null status is ignored.
        if (status == null) {
            return;
        }
        try {
            owner.getDatabase().updateStatus(status);
        } catch (Exception e) {
            EventQueue.invokeLater(new SetValueTask(MainWindow.instance, owner.getDatabase(), e.getMessage()));
        }
    }

    void setEntry(int code, String text) {
        try {
            owner.getDatabase().setMode(code, text);
        } catch (Exception e) {
            EventQueue.invokeLater(new SetValueTask(MainWindow.instance, owner.getDatabase(), e.getMessage()));
        }
    }

    public void run() {
        while (true) {
            Runnable task;
            synchronized (this) {
                // Waits while there is nothing to do. An interrupt ends the thread and drops any
                // queued tasks.
                while (queue.isEmpty() && !stopped) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                // The queue is empty here only after shutdown.
                if (queue.isEmpty()) {
                    return;
                }
                task = (Runnable) queue.removeFirst();
            }
            // The task runs outside the lock, so other threads can keep posting while it works.
            task.run();
        }
    }
}
