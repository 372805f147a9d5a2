/*
 * Listens to the settings preferences of an AntialiasedTree. When the one watched key changes, it
 * reloads the antialiasing flag from the settings holder and repaints the tree. The tree creates
 * it through the two-argument constructor and keeps it registered only while displayable.
 */
package com.bravirel.f.settingsui;

import com.bravirel.f.settings.AppContext;

import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

/**
 * Refreshes the tree's antialiasing when the watched preference changes.
 */
class TreePrefListener implements PreferenceChangeListener {
    
    private final AntialiasedTree owner;

    private TreePrefListener(AntialiasedTree owner) {
        this.owner = owner;
    }

    // lets the tree create the listener despite the private constructor
    TreePrefListener(AntialiasedTree owner, ExpandAction unused) {
        this(owner);
    }
    
    public void preferenceChange(PreferenceChangeEvent event) {
        // Other keys are ignored, and the flag is read again from the holder rather than from the
        // event's new value.
        if (event.getKey().equals(prefKey)) {
            AntialiasedTree.setAntialiased(owner, AppContext.getInstance()
                .getHolder().isAntialiased());
            // Needed because the flag only takes effect when paintComponent runs.
            owner.repaint();
        }
    }
    
    private static String prefKey = decode("");

    // strings are stored XOR-encoded
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
