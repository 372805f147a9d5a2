/*
 * Passes every action event it receives to the owning InfoDialog's onCancel, so the dialog closes
 * as if it had been cancelled.
 */
package com.bravirel.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseOnEscape implements ActionListener {
	
	
	private final InfoDialog owner;
	
	
	CloseOnEscape (InfoDialog owner) {
		this.owner = owner;
	}
	
	
	public void actionPerformed (ActionEvent event) {
		owner.onCancel(event);
	}
	
}
