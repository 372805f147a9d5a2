/*
 * A Runnable that asks the SettingsPanel's main field for keyboard focus when it runs.
 */
package com.bravirel.f.settingsui;

class FocusRequestTask implements Runnable {
    
    private final SettingsPanel owner;

    FocusRequestTask(SettingsPanel owner) {
        this.owner = owner;
    }
    
    public void run() {
        SettingsPanel.getMainField(owner).requestFocus();
    }

}
