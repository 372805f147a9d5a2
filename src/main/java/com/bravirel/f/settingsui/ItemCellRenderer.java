/*
 * Renders list entries by their Item label, keeping the selection and focus colouring of
 * DefaultListCellRenderer.
 */
package com.bravirel.f.settingsui;

import com.bravirel.ui.Item;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class ItemCellRenderer extends DefaultListCellRenderer {
    
    private final PathSettingsPanel owner;

    protected ItemCellRenderer(PathSettingsPanel owner) {
        super();
        this.owner = owner;
    }
    
    public Component getListCellRendererComponent(JList list,
        Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected,
            cellHasFocus);
        // Every list value must be an Item; any other type throws ClassCastException here.
        Item item = (Item)value;
        setText(item.getLabel());
        return this;
    }

}
