package com.bravirel.jbuddy.connection;

public class WorkerThread extends Thread {

    private final WorkerPool owner;

    public WorkerThread(WorkerPool owner) {
        this.owner = owner;
        setDaemon(true);
    }

    public void run() {
        WorkerPool.runWorker(owner);
    }
}
