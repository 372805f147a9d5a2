package com.bravirel.license;

import javax.swing.UIManager;

import com.bravirel.dialog.MessageDialog2;

/**
 * Shows a rate limiter notice; run on its own thread so the caller does not wait for it.
 */
public class AlertTask implements Runnable {
    private String title;
    private String message;

    public AlertTask(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public void run() {
        MessageDialog2.show(title, message, 2, new String[] {UIManager.getString("OptionPane.okButtonText")});
    }
}
