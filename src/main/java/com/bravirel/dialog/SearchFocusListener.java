/*
 * Forwards focus-gained events to the MessageDialog's onTextFocus handler, only when the focused
 * component is that dialog's textArea field.
 */
package com.bravirel.dialog;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class SearchFocusListener extends FocusAdapter {
    private final MessageDialog panel;
    SearchFocusListener(MessageDialog panel) {
        this.panel = panel;
    }
    public void focusGained(FocusEvent focusEvent) {
        if (focusEvent.getSource() == this.panel.textArea)
            this.panel.onTextFocus(focusEvent);
    }
}
