/*
 * Component listener that rebuilds its WindowMenu owner's menu when the frame is shown, then
 * removes the owner's registered component listener from that frame.
 */
package com.bravirel.ui;

import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ShowOnceListener extends ComponentAdapter {
    private final WindowMenu owner;

    ShowOnceListener(WindowMenu owner) {
        this.owner = owner;
    }
    
    public void componentShown(ComponentEvent e) {
        WindowMenu.rebuildMenuOf(owner);
        Frame f = (Frame)e.getSource();
	    f.removeComponentListener(WindowMenu.componentListenerOf(owner));
    }
}
