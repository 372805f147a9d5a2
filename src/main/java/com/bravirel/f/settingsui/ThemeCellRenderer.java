/*
 * Labels each entry with a name taken from its class name when the value is a PlasticTheme, and
 * with a fixed default text for anything else. Selection colours still come from
 * DefaultListCellRenderer. The default text is decoded once, when the class loads.
 */
package com.bravirel.f.settingsui;

import com.jgoodies.looks.plastic.PlasticTheme;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders the theme names in the selection dialog's list or combobox.
 */
public class ThemeCellRenderer extends DefaultListCellRenderer {
    
    private final ThemeDialog owner;

    protected ThemeCellRenderer(ThemeDialog owner) {
        super();
        this.owner = owner;
    }
    
    public Component getListCellRendererComponent(JList list, Object value,
        int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected,
            cellHasFocus);
        // A null value fails this test and gets the default text.
        if (value instanceof PlasticTheme) {
            String cls = value.getClass().getName();
            setText(cls.substring(cls.lastIndexOf("") + 1));
        } else {
            setText(defaultText);
        }
        return this;
    }
    
    private static String defaultText = decode("");

    // strings are stored XOR-encoded
    private static String decode(String encoded) {
        // Uses its own five keys: each character is XORed with the key chosen by its index modulo
        // five, and the result is interned so equal texts share one instance.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
