/*
 * Calls setVisible(false) on its MessageDialog owner on every action event it receives, whatever
 * the event's source or command.
 */
package com.bravirel.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HideOnClickListener implements ActionListener {
	
	
	private final MessageDialog owner;
	
	
	HideOnClickListener (MessageDialog owner) {
		this.owner = owner;
	}
	
	
	public void actionPerformed (ActionEvent event) {
		owner.setVisible(false);
	}
	
}
