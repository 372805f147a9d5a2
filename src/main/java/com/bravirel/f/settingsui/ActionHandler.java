/*
 * Routes clicks from the path settings panel's controls back to that panel by comparing the event
 * source with each control the panel exposes. The browse and action buttons call panel methods
 * directly. Each of the three check boxes refreshes which controls are enabled and marks the page
 * changed; the option and sub-option boxes first copy their state into the selected entry.
 */
package com.bravirel.f.settingsui;

import com.bravirel.ui.Item;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for the buttons and check boxes of the path settings.
 */
class ActionHandler implements ActionListener {

    private final PathSettingsPanel owner;

    ActionHandler(PathSettingsPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        // Read once before dispatch, so every branch works on the entry that was selected at the
        // moment of the click.
        Item entry = (Item) PathSettingsPanel.getEntryList(owner).getSelectedValue();

        if (source == PathSettingsPanel.getBrowseButton(owner)) {
            owner.browseForPath();
        } else if (source == PathSettingsPanel.getActionButton(owner)) {
            owner.applySelected();
        } else if (source == PathSettingsPanel.getOptionCheckBox(owner)) {
            entry.setOptionSelected(PathSettingsPanel.getOptionCheckBox(owner).isSelected());
            owner.updateEnabledState();
            owner.markChanged();
        } else if (source == PathSettingsPanel.getSubOptionCheckBox(owner)) {
            entry.setSubOptionSelected(PathSettingsPanel.getSubOptionCheckBox(owner).isSelected());
            owner.updateEnabledState();
            owner.markChanged();
        } else if (source == PathSettingsPanel.getEnableCheckBox(owner)) {
            owner.updateEnabledState();
            owner.markChanged();
        }
    }

}
