/*
 * Copies the path field's text into the list's selected entry when that field loses focus, and
 * marks the page changed only when the text differs.
 */
package com.bravirel.f.settingsui;

import com.bravirel.ui.Item;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Takes a typed path into the selected entry when the path field loses focus.
 */
class FocusHandler extends FocusAdapter {

    private final PathSettingsPanel owner;

    FocusHandler(PathSettingsPanel owner) {
        this.owner = owner;
    }

    public void focusLost(FocusEvent event) {
        if (event.getSource() == PathSettingsPanel.getPathField(owner)) {
            Item entry = (Item) PathSettingsPanel.getEntryList(owner).getSelectedValue();
            String path = PathSettingsPanel.getPathField(owner).getText();
            // With no selection nothing is stored, and equal text leaves the changed flag alone,
            // so tabbing through the field does not mark the page changed.
            if (entry != null && !path.equals(entry.getPath())) {
                entry.setPath(path);
                owner.markChanged();
            }
        }
    }

}
