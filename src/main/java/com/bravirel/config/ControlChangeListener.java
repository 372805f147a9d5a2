/*
 * Refreshes FontPanel's controls through updateControls each time the settings it is registered
 * with report a change.
 */
package com.bravirel.config;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows the changed settings in the panel.
 */
public class ControlChangeListener implements ChangeListener {
	private final FontPanel panel;

	protected ControlChangeListener(final FontPanel panel) {
		this.panel = panel;
	}
	public void stateChanged(ChangeEvent evt) {
		panel.updateControls();
	}
}
