/*
 * Daemon thread that hands its run to BackgroundService.runWorker for the owning service, so it
 * does not keep the JVM alive.
 */
package com.bravirel.jbuddy.connection;

import com.bravirel.util.BackgroundService;

public class WorkerThread extends Thread {

    private final BackgroundService owner;

    public WorkerThread(BackgroundService owner) {
        this.owner = owner;
        setDaemon(true);
    }

    public void run() {
        BackgroundService.runWorker(owner);
    }
}
