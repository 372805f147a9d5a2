/*
 * Fills a combo box with the keys of a preferences node in sorted order and keeps each key's
 * stored value in a map, then listens for changes to the node. Static accessors give the change
 * handler the combo box and the map.
 */
package com.bravirel.f.settingsui;

import com.bravirel.widgets.ProfileComboModel;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.Map;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Chooses one of the keys of a preferences node, kept sorted and up to date
 * with the node; the values are kept by key.
 */
@SuppressWarnings("serial")
public class PreferenceComboPanel extends JPanel {

    private final JComboBox comboBox = new JComboBox(new ProfileComboModel());

    private final Map values = new HashMap();

    public PreferenceComboPanel(Preferences node) throws BackingStoreException {
        super(new BorderLayout());
        ProfileComboModel model = (ProfileComboModel) comboBox.getModel();
        // Reading the keys can throw BackingStoreException, which leaves the constructor, so no
        // panel is built.
        String[] keys = node.keys();
        for (int i = 0; i < keys.length; i++) {
            model.insertSorted(keys[i]);
            // A key with no stored value gives null, so the map can hold null values.
            values.put(keys[i], node.get(keys[i], null));
        }
        // Registered after the initial fill, so the model and the map already hold every key read
        // above.
        node.addPreferenceChangeListener(new PreferenceChangeHandler(this));
        add(comboBox, BorderLayout.CENTER);
    }

    static JComboBox getComboBox(PreferenceComboPanel panel) {
        return panel.comboBox;
    }

    static Map getValues(PreferenceComboPanel panel) {
        return panel.values;
    }

}
