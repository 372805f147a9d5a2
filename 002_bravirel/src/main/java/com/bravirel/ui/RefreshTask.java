package com.bravirel.ui;

class RefreshTask implements Runnable {
    private final AppProperties entry;
    private final MainWindow owner;

    RefreshTask(MainWindow owner, AppProperties entry) {
        this.owner = owner;
        this.entry = entry;
    }

    public void run() {
        MainWindow.settings.update(entry);
    }
}
