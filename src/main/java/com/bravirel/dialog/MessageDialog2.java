package com.bravirel.dialog;

import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class MessageDialog2 {
    public static final int OPTION_3 = 3;
    public static final int OPTION_1 = 1;
    public static final int OPTION_2 = 2;
    public static final int OPTION_0 = 0;
    public static final int CLOSED = JOptionPane.CLOSED_OPTION;

    public int showMessage(String title, String message, int messageType, String[] options) {
        if (!AppState.isInteractive()) {
            System.out.println(String.valueOf(MessageDialog2.decode("")) + title + MessageDialog2.decode("") + message + "\n");
            return 0;
        }
        ImageIcon imageIcon = null;
        try {
            imageIcon = new ImageIcon(this.getClass().getResource(MessageDialog2.decode("")));
        }
        catch (Exception exception) {
            // empty catch block
        }
        Toolkit.getDefaultToolkit().beep();
        int choice = JOptionPane.showOptionDialog(null, message, title, CLOSED, messageType, imageIcon, options, options[0]);
        return choice;
    }

    public static int show(String title, String message, int messageType, String[] options) {
        return new MessageDialog2().showMessage(title, message, messageType, options);
    }

    private static String decode(String string) {
        char[] chars = string.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; ++i) {
            chars[i] = (char)(chars[i] ^ "?o\u0002$G".charAt(i % 5));
        }
        return new String(chars);
    }
}
