package com.bravirel.f.settingsui;

import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.SwingUtilities;

/**
 * Refreshes the path settings when the stored switch over all entries changes.
 */
class RootPrefsListener implements PreferenceChangeListener {

    private final PathSettingsPanel owner;

    RootPrefsListener(PathSettingsPanel owner) {
        this.owner = owner;
    }

    public void preferenceChange(PreferenceChangeEvent event) {
        SwingUtilities.invokeLater(new RefreshTask(owner));
    }

}
