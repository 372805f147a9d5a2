/*
 * Commits the SettingsPanel's pending edits when its main field loses focus; focus loss on any
 * other component it is attached to has no effect.
 */
package com.bravirel.f.settingsui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

public class SettingsFocusListener extends FocusAdapter {
    
    private final SettingsPanel owner;
    
    protected SettingsFocusListener(SettingsPanel owner) {
        super();
        this.owner = owner;
    }
    
    public void focusLost(FocusEvent event) {
        if (event.getSource() == SettingsPanel.getMainField(owner)) {
            SettingsPanel.commitEdits(owner);
        }
    }

}
