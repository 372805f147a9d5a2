/*
 * Dispatches clicks in a SettingsPanel by comparing the event source with the panel's components
 * by identity; events from any other source are ignored. The previous button moves with false and
 * the next button with true.
 */
package com.bravirel.f.settingsui;

import com.bravirel.ui.ComponentUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for the buttons in the settings panel.
 */
public class SettingsActionListener implements ActionListener {
    
    private final SettingsPanel owner;
    
    protected SettingsActionListener(SettingsPanel owner) {
        this.owner = owner;
    }
    
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();

        if (source == SettingsPanel.getResetButton(owner)) {
            owner.reset();
        } else if (source == SettingsPanel.getPrevButton(owner)) {
            owner.move(false);
        } else if (source == SettingsPanel.getNextButton(owner)) {
            owner.move(true);
        } else if (source == SettingsPanel.getCheckBox(owner)) {
            // A selected check box disables the target panel through ComponentUtils, and clearing
            // it enables the panel again.
            ComponentUtils.setEnabled(
                SettingsPanel.getTargetPanel(owner), !SettingsPanel.getCheckBox(owner).isSelected());
        }
    }

}
