package com.bravirel.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.bravirel.config.SettingsModel;

/**
 * Joins a settings object of the App to the copy its panel edits: a change
 * in the copy pairs them and enables Apply; verify() takes the copy's
 * values, unpair() puts the saved values back into the copy.
 */
public class SyncPair implements ChangeListener {
    private final App owner;
    private final SettingsModel saved;
    private final SettingsModel edited;
    private boolean paired;
    private boolean syncing;


    public SyncPair(App owner, SettingsModel saved, SettingsModel edited) {
        this.owner = owner;
        this.saved = saved;
        this.edited = edited;
        edited.addListener(this);
        App.listenersOf(owner).add(this);
    }


    public void stateChanged(ChangeEvent e) {
        if (syncing) return;
        paired = true;
        App.panelOf(owner).getApplyButton().setEnabled(true);
    }


    public boolean isPaired() {
        return paired;
    }


    /** Takes the edited values; true when they differ from the saved ones. */
    public boolean verify() {
        boolean changed = !saved.sameAs(edited);
        saved.copyFrom(edited);
        paired = false;
        return changed;
    }


    public void unpair() {
        syncing = true;
        try {
            edited.copyFrom(saved);
        } finally {
            syncing = false;
        }
        paired = false;
    }
}
