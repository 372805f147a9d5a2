package com.bravirel.ui;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class ActionDispatcher implements HyperlinkListener {
    private final StatusViewUpdater controller;

    protected ActionDispatcher(StatusViewUpdater controller) {
        this.controller = controller;
    }

    /**
     * HTML link feature.
     * 
     * @param event
     */
    public void hyperlinkUpdate(HyperlinkEvent event) {
        if (event.getSource() == StatusViewUpdater.getEditorOf(controller)
                && event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            String url = event.getURL().toString();
            MainWindow.settingsManager.openWithCommand(url);
        }
    }
}
