/*
 * Calls ExecutablePanel.updateView whenever the model it is registered with reports a change, so
 * the panel redraws from its settings.
 */
package com.bravirel.config;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows the changed settings in the panel.
 */
public class SettingsChangeListener implements ChangeListener {
	private final ExecutablePanel panel;

	protected SettingsChangeListener(final ExecutablePanel panel) {
		this.panel = panel;
	}
	public void stateChanged(ChangeEvent evt) {
		panel.updateView();
	}
}
