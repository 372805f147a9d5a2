/*
 * Runnable that calls load on its WorkerTask with one captured StatusInfo when run.
 */
package com.bravirel.ui;

import com.bravirel.protocol.StatusInfo;

class LoadTask implements Runnable {
    private final StatusInfo item;
    private final WorkerTask host;

    LoadTask(WorkerTask host, StatusInfo item) {
        this.host = host;
        this.item = item;
    }

    public void run() {
        host.load(item);
    }
}
