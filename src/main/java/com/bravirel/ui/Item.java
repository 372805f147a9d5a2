/*
 * Holds one path-settings entry in memory. load reads it from the preferences child named after
 * the entry, and save writes it back under the keys "path", "option" and "subOption". apply
 * currently only saves. Every field is a String or a boolean, so a clone can be edited through its
 * setters without touching the original.
 */
package com.bravirel.ui;

import java.util.prefs.Preferences;

import com.bravirel.f.settings.AppContext;

/**
 * An entry of the path settings: its name and label, its path and its two
 * switches, loaded from and saved to its node of the preferences.
 */
public class Item implements Cloneable {
    private static final String PATH = "path";
    private static final String OPTION = "option";
    private static final String SUB_OPTION = "subOption";
    private final String name;
    private final String label;
    /**
     * Empty until load or setPath, matching the default load uses for a missing key.
     */
    private String path = "";
    private boolean optionSelected;
    private boolean subOptionSelected;

    public Item(String name, String label) {
        this.name = name;
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isOptionSelected() {
        return optionSelected;
    }

    public void setOptionSelected(boolean selected) {
        optionSelected = selected;
    }

    public boolean isSubOptionSelected() {
        return subOptionSelected;
    }

    public void setSubOptionSelected(boolean selected) {
        subOptionSelected = selected;
    }

    private Preferences getNode() {
        // Looked up again on each load and save, always by the entry's name.
        return AppContext.getInstance().getPreferences().getChild(name).getNode();
    }

    public void load() {
        Preferences node = getNode();
        // Missing keys fall back to an empty path and both switches off.
        path = node.get(PATH, "");
        optionSelected = node.getBoolean(OPTION, false);
        subOptionSelected = node.getBoolean(SUB_OPTION, false);
    }

    public void save() {
        Preferences node = getNode();
        node.put(PATH, path);
        node.putBoolean(OPTION, optionSelected);
        node.putBoolean(SUB_OPTION, subOptionSelected);
    }

    /** Takes this entry's values into use now, without the other entries. */
    public void apply() {
        save();
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable while the class implements Cloneable.
            throw new InternalError(e.toString());
        }
    }
}
