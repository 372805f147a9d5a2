/*
 * A Runnable that moves keyboard focus to the SettingsPanel's tertiary field when it runs.
 */
package com.bravirel.f.settingsui;

class TertiaryFocusRequestTask implements Runnable {
    
    private final SettingsPanel owner;

    TertiaryFocusRequestTask(SettingsPanel owner) {
        this.owner = owner;
    }
    
    public void run() {
        SettingsPanel.getTertiaryField(owner).requestFocus();
    }

}
