/*
 * Routes focus changes of the CredentialsDialog's two text fields to its handlers, telling them
 * apart by comparing the event source with each field by identity; other sources are ignored.
 * Gaining focus selects the whole field, losing it clears the selection.
 */
package com.bravirel.dialog;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class CredentialsFocusListener extends FocusAdapter {
	
	
	private final CredentialsDialog owner;
	
	
	CredentialsFocusListener (CredentialsDialog owner) {
		this.owner = owner;
	}
	
	
	public void focusLost (FocusEvent event) {
		Object source = event.getSource();
		if(source == owner.firstField) {
			owner.onFirstFocusLost(event);
			if(AppState.breakFlag == 0)
				return;
		}
		if(source == owner.secondField)
			owner.onSecondFocusLost(event);
	}
	
	
	public void focusGained (FocusEvent event) {
		Object source = event.getSource();
		if(source == owner.firstField) {
			owner.onFirstFocusGained(event);
			if(AppState.breakFlag == 0)
				return;
		}
		if(source == owner.secondField)
			owner.onSecondFocusGained(event);
	}
	
}
