/*
 * Each time the component it listens to is shown, moves keyboard focus to the ListPanel's focus
 * target, which must be non-null by then.
 */
package com.bravirel.f.settingsui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class FocusOnShowAdapter extends ComponentAdapter {
    
    private final ListPanel owner;
    
    FocusOnShowAdapter(ListPanel owner) {
        super();
        this.owner = owner;
    }
    
    public void componentShown(ComponentEvent event) {
	ListPanel.getFocusTarget(owner).requestFocus();
    }

}
