/*
 * Calls FontStylePanel.updateControls whenever the FontSettings it is registered with reports a
 * change, so the controls show the stored values.
 */
package com.bravirel.config;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows the changed settings in the panel.
 */
public class OptionsChangeListener implements ChangeListener {
	private final FontStylePanel panel;

	protected OptionsChangeListener(final FontStylePanel panel) {
		this.panel = panel;
	}
	public void stateChanged(ChangeEvent evt) {
		panel.updateControls();
	}
}
