/*
 * Opens a fixed link through MainWindow.settingsManager when the About dialog's icon label is
 * pressed with the left mouse button. The link text comes from a local XOR decoder.
 */
package com.bravirel.ui;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class LinkClickListener extends MouseAdapter {
    private final AboutDialog host;

    protected LinkClickListener(AboutDialog host) {
        this.host = host;
    }

    public void mousePressed(MouseEvent e) {
        // Presses on other components, or presses without the left button in the modifiers, are
        // ignored.
        if (e.getSource() == AboutDialog.getIconLabel(host)
                && (e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
            MainWindow.settingsManager.openWithCommand(
                    xorDecode(""));
        }
    }


    /**
     * XORs each character with one of five keys chosen by position mod 5; index 8 uses the fourth
     * key, 38.
     */
    private static String xorDecode(String s) {
        char[] chrs = s.toCharArray();
        int kl = chrs.length;
        for (int i = 0; i < kl; i++) {
            switch (i % 5) {
                case 0: chrs[i] = (char)(chrs[i] ^ 10); break;
                case 1: chrs[i] = (char)(chrs[i] ^ 95); break;
                case 2: chrs[i] = (char)(chrs[i] ^ 103); break;
                case 3: chrs[i] = (char)(chrs[i] ^ 38); break;
                default: chrs[i] = (char)(chrs[i] ^ 58);
            }
        }
        return new String(chrs);
    }
}
