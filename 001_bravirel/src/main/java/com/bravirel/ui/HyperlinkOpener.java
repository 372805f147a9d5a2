/*
 * Reacts only to ACTIVATED hyperlink events (a click, not hover enter or exit), turning the
 * event's URL into a string and handing it to the application-wide URL opener from MainApp.
 */
package com.bravirel.ui;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class HyperlinkOpener implements HyperlinkListener {
    private final HyperlinkOwner owner;

    protected HyperlinkOpener(HyperlinkOwner linkOwner) {
        owner = linkOwner;
    }

    public void hyperlinkUpdate(HyperlinkEvent event) {
        HyperlinkEvent.EventType evType = event.getEventType();
        if (evType == HyperlinkEvent.EventType.ACTIVATED) {
            String linkUrl = event.getURL().toString();
            MainApp.getUrlOpener().openUrl(linkUrl);
        }
    }
}
