package com.bravirel.f.settingsui;

import javax.swing.JPanel;

/**
 * A page of settings: loads its values, saves them, and knows whether they
 * were changed since.
 */
@SuppressWarnings("serial")
public abstract class SettingsPanel extends JPanel {

    private boolean changed;

    public abstract void loadSettings();

    public abstract void saveSettings();

    public boolean isChanged() {
        return changed;
    }

    protected void markChanged() {
        changed = true;
    }

    /** Shows the stored values again. */
    protected void refresh() {
        loadSettings();
        changed = false;
    }

}
