/*
 * Forwards focus-gained events to the StatusDialog's onTextFocus handler, but only when the
 * focused component is that dialog's textArea.
 */
package com.bravirel.dialog;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ListFocusListener extends FocusAdapter {
    private final StatusDialog panel;
    ListFocusListener(StatusDialog panel) {
        this.panel = panel;
    }
    public void focusGained(FocusEvent focusEvent) {
        if (focusEvent.getSource() == this.panel.textArea)
            this.panel.onTextFocus(focusEvent);
    }
}
