/*
 * Passes the URL of each activated hyperlink to openWithCommand on MainWindow.settingsManager;
 * entered and exited events are ignored.
 */
package com.bravirel.ui;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class HyperlinkOpener implements HyperlinkListener {
    private final MainWindow owner;

    HyperlinkOpener(MainWindow owner) {
        this.owner = owner;
    }

    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            MainWindow.settingsManager.openWithCommand(e.getURL().toString());
        }
    }
}
