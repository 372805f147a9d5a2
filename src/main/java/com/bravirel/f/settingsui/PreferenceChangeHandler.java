/*
 * Keeps a PreferenceComboPanel's combo box and value map in step with preference changes: an
 * unseen key is inserted into the combo model in sorted position and selected if nothing is.
 */
package com.bravirel.f.settingsui;

import com.bravirel.widgets.ProfileComboModel;
import com.bravirel.f.settings.PreferenceAdapter;

import java.util.prefs.PreferenceChangeEvent;

public class PreferenceChangeHandler extends PreferenceAdapter {
    private final PreferenceComboPanel owner;

    protected PreferenceChangeHandler(PreferenceComboPanel panel) {
        owner = panel;
    }

    public void onPreferenceChange(PreferenceChangeEvent event) {
        String key = event.getKey();
        ProfileComboModel comboModel = (ProfileComboModel) PreferenceComboPanel.getComboBox(owner).getModel();
        if (!comboModel.contains(key)) {
            comboModel.insertSorted(key);
            if (comboModel.getSelectedItem() == null) {
                comboModel.setSelectedItem(key);
            }
        }
        // Runs for known keys too, so a changed value replaces the earlier one under its key.
        PreferenceComboPanel.getValues(owner).put(key, event.getNewValue());
    }
}
