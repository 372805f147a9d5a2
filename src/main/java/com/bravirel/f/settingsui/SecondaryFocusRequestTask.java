/*
 * A Runnable that moves keyboard focus to the SettingsPanel's secondary field when it runs.
 */
package com.bravirel.f.settingsui;

class SecondaryFocusRequestTask implements Runnable {
    
    private final SettingsPanel owner;

    SecondaryFocusRequestTask(SettingsPanel owner) {
        this.owner = owner;
    }
    
    public void run() {
        SettingsPanel.getSecondaryField(owner).requestFocus();
    }

}
