/*
 * When an ExecutablePanel's path field loses focus, stores the field's text as the panel model's
 * value, reaching both through the panel's static package accessors.
 */
package com.bravirel.config;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Focus Listener
 * 
 */
public class PathFieldFocusListener extends FocusAdapter {
	private final ExecutablePanel panel;
	
	protected PathFieldFocusListener(final ExecutablePanel panel) {
		this.panel = panel;
	}
	@Override
	public void focusLost(FocusEvent evt) {
		if(evt.getSource() == ExecutablePanel.getPathField(panel)) {
			ExecutablePanel.getModelOf(panel).setValue(ExecutablePanel.getPathField(panel).getText());
		}
	}
}
