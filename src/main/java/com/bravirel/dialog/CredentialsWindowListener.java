/*
 * Passes window-opened and window-activated events to the CredentialsDialog only when the owner
 * itself is the source; both handlers focus the first field once per showing.
 */
package com.bravirel.dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CredentialsWindowListener extends WindowAdapter {
	
	
	private final CredentialsDialog owner;
	
	
	CredentialsWindowListener (CredentialsDialog owner) {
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
