/*
 * Moves keyboard focus to the FieldPanel's input field each time the component it is registered on
 * becomes visible.
 */
package com.bravirel.f.settingsui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class FocusOnShowListener extends ComponentAdapter {
    
    private final FieldPanel owner;
    
    FocusOnShowListener(FieldPanel owner) {
        super();
        this.owner = owner;
    }
    
    public void componentShown(ComponentEvent event) {
        FieldPanel.getInputField(owner).requestFocus();
    }

}
