/*
 * When run, calls setEntry on its WorkerTask with the id and value captured at construction.
 */
package com.bravirel.ui;

class SetEntryTask implements Runnable {
    private final int id;
    private final String value;
    private final WorkerTask owner;

    SetEntryTask(WorkerTask owner, int id, String value) {
        this.owner = owner;
        this.id = id;
        this.value = value;
    }

    public void run() {
        owner.setEntry(id, value);
    }
}
