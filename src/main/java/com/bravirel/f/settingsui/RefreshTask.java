/*
 * Lets a SettingsPanel refresh be passed wherever a Runnable is expected; it holds nothing but the
 * panel.
 */
package com.bravirel.f.settingsui;

/**
 * Calls the panel's refresh.
 */
class RefreshTask implements Runnable {
    
    private final SettingsPanel owner;

    RefreshTask(SettingsPanel owner) {
        this.owner = owner;
    }
    
    public void run() {
        owner.refresh();
    }

}
