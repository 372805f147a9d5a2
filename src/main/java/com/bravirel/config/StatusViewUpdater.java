/*
 * Listens for settings changes and refreshes the panel's fields each time a change is fired.
 */
package com.bravirel.config;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows the changed settings in the panel.
 */
public class StatusViewUpdater implements ChangeListener {
	private final ProxyPanel panel;

	/**
	 * The panel is kept for the listener's lifetime; every stateChanged calls its updateFields.
	 */
	protected StatusViewUpdater(final ProxyPanel panel) {
		this.panel = panel;
	}
	public void stateChanged(ChangeEvent evt) {
		panel.updateFields();
	}
}
