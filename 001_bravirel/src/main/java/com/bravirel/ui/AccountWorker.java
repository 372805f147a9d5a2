package com.bravirel.ui;

import java.util.LinkedList;

import com.bravirel.jbuddy.buddyaction.Client;

/**
 *  The worker thread of an ACC account: runs the account's calls on the
 *  client SDK in order, away from the event dispatch thread.
 */
class AccountWorker extends Thread {
    private final DocumentModel account;
    private final LinkedList queue = new LinkedList();
    private boolean stopped = false;

    AccountWorker(DocumentModel account) {
        this.account = account;
        setDaemon(true);
    }

    synchronized void post(Runnable task) {
        queue.addLast(task);
        notifyAll();
    }

    synchronized void shutdown() {
        stopped = true;
        notifyAll();
    }

    /** Sets the account's own status: 0 appears offline, 2 is away with the text, 3 idle. */
    void updateStatus(final int code, final String text) {
        post(new Runnable() {
            public void run() {
                Client client = (Client) account.getSession();
                if (!client.isOnline()) {
                    return;
                }
                try {
                    client.setAppearOffline(code == 0);
                    client.setIdleTimeout(code != 3);
                    if (code == 2) {
                        client.setAwayMessage(text == null ? "" : text);
                    }
                } catch (Exception e) {
                    MainWindow.instance.showMessage(account.getKey() + ": " + e.getMessage());
                }
            }
        });
    }

    public void run() {
        while (true) {
            Runnable task;
            synchronized (this) {
                while (queue.isEmpty() && !stopped) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (queue.isEmpty()) {
                    return;
                }
                task = (Runnable) queue.removeFirst();
            }
            task.run();
        }
    }
}
