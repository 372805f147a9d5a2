/*
 * Forwards key presses in either CredentialsDialog text field to that field's handler, matched by
 * source identity, so Enter moves focus from the first field to the second and then to OK.
 */
package com.bravirel.dialog;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class CredentialsKeyListener extends KeyAdapter {
	
	
	private final CredentialsDialog owner;
	
	
	CredentialsKeyListener (CredentialsDialog owner) {
		this.owner = owner;
	}
	
	
	public void keyPressed (KeyEvent event) {
		Object source = event.getSource();
		if(source == owner.firstField) {
			owner.onFirstKeyPressed(event);
			if(AppState.breakFlag == 0)
				return;
		}
		if(source == owner.secondField)
			owner.onSecondKeyPressed(event);
	}
	
}
