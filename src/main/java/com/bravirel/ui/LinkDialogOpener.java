package com.bravirel.ui;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class LinkDialogOpener implements HyperlinkListener {
    private final AboutDialog dialog;

    protected LinkDialogOpener(AboutDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * HTML link feature.
     * 
     * @param event
     */
    public void hyperlinkUpdate(HyperlinkEvent event) {
        if (event.getSource() == AboutDialog.getInfoPane(dialog)
                && event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            String url = event.getURL().toString();
            MainWindow.settingsManager.openWithCommand(url);
        }
    }
}
