/*
 * Each time the component it listens to is shown, selects the first tab of the SettingsPanel and
 * focuses its reset button; the tabs must hold at least one tab, or index 0 is rejected.
 */
package com.bravirel.f.settingsui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ShownFocusAdapter extends ComponentAdapter {
    
    private final SettingsPanel owner;
    
    ShownFocusAdapter(SettingsPanel owner) {
        super();
        this.owner = owner;
    }
    
    public void componentShown(ComponentEvent event) {
        SettingsPanel.getTabs(owner).setSelectedIndex(0);
        SettingsPanel.getResetButton(owner).requestFocus();
    }

}
