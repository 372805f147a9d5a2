/*
 * Forwards closing, activated and opened window events to the matching handlers of its
 * MessageDialog owner, dropping any event whose source is not that dialog; other window events
 * fall to WindowAdapter's empty defaults.
 */
package com.bravirel.dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PrimaryWindowListener extends WindowAdapter {
	
	
	private final MessageDialog owner;
	
	
	PrimaryWindowListener (MessageDialog owner) {
		this.owner = owner;
	}
	
	
	public void windowClosing (WindowEvent event) {
		if(event.getSource() == owner)
			owner.onWindowClosing(event);
	}
	
	
	public void windowActivated (WindowEvent event) {
		if(event.getSource() == owner)
			owner.onWindowActivated(event);
	}
	
	
	public void windowOpened (WindowEvent event) {
		if(event.getSource() == owner)
			owner.onWindowOpened(event);
	}
	
}
