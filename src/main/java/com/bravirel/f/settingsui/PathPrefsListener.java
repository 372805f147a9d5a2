/*
 * Keeps the path settings list in step with stored preferences: each change event finds the entry
 * named like the changed node, reloads it, and shows it again if it is the selected one.
 */
package com.bravirel.f.settingsui;

import com.bravirel.ui.Item;

import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.SwingUtilities;

/**
 * Reloads an entry of the path settings when its stored values change.
 */
class PathPrefsListener implements PreferenceChangeListener {

    private final PathSettingsPanel owner;

    PathPrefsListener(PathSettingsPanel owner) {
        this.owner = owner;
    }

    public void preferenceChange(final PreferenceChangeEvent event) {
        // Preference events are delivered on a thread of the preferences implementation, so the
        // work is moved to the Swing event thread before the list is touched.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Item entry = owner.findEntry(event.getNode().name());
                if (entry != null) {
                    entry.load();
                    // Identity comparison: only the exact selected entry object refreshes the
                    // shown values.
                    if (entry == PathSettingsPanel.getEntryList(owner).getSelectedValue()) {
                        owner.showSelected();
                    }
                }
            }
        });
    }

}
