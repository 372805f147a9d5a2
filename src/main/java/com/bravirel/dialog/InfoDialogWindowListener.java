/*
 * Forwards opened and activated events whose source is the InfoDialog owner to it, which then
 * moves keyboard focus to its OK button each time.
 */
package com.bravirel.dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class InfoDialogWindowListener extends WindowAdapter {
	
	
	private final InfoDialog owner;
	
	
	InfoDialogWindowListener (InfoDialog owner) {
		this.owner = owner;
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
