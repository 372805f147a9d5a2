/*
 * When run, hands one captured Settings entry to update on MainWindow.instance's settings store.
 */
package com.bravirel.ui;

class RefreshTask implements Runnable {
    private final Settings entry;
    private final MainWindow owner;

    RefreshTask(MainWindow owner, Settings entry) {
        this.owner = owner;
        this.entry = entry;
    }

    public void run() {
        MainWindow.instance.settingsStore.update(entry);
    }
}
