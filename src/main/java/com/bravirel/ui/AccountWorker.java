package com.bravirel.ui;

import com.bravirel.jbuddy.buddyaction.Client;
import com.bravirel.util.ThreadPool;

/**
 *  The worker thread of an ACC account: runs the account's calls on the
 *  client SDK in order, away from the event dispatch thread.
 */
class AccountWorker extends ThreadPool {
    private final DocumentModel account;

    AccountWorker(DocumentModel account) {
        super(1, true);
        this.account = account;
    }

    void post(Runnable task) {
        execute(task);
    }

    void shutdown() {
        stop();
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
}
