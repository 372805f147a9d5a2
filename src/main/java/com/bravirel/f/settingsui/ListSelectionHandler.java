/*
 * Forwards selection changes from the entry list of a PathSettingsPanel to its showSelected,
 * ignoring events from other sources and those still marked as adjusting.
 */
package com.bravirel.f.settingsui;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ListSelectionHandler implements ListSelectionListener {
    private final PathSettingsPanel owner;

    protected ListSelectionHandler(PathSettingsPanel panel) {
        owner = panel;
    }

    public void valueChanged(ListSelectionEvent event) {
        Object object = event.getSource();
        JList panel = PathSettingsPanel.getEntryList(owner);
        if (object == panel && !event.getValueIsAdjusting()) {
            owner.showSelected();
        }
    }
}
