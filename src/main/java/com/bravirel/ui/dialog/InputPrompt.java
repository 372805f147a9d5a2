package com.bravirel.ui.dialog;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 *  Asks for the text of a status message (away, busy).
 */
public class InputPrompt {
    /** The text typed, or null when the user cancelled. */
    public static String promptMessage(Component parent) {
        return JOptionPane.showInputDialog(parent, "Message", "Status", JOptionPane.PLAIN_MESSAGE);
    }
}
