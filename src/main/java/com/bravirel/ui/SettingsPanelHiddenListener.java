/*
 * Calls SettingsPanel.flushChanges for its panel each time a component it listens to is hidden;
 * other component events keep ComponentAdapter's empty defaults.
 */
package com.bravirel.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class SettingsPanelHiddenListener extends ComponentAdapter {

	private final SettingsPanel owner;

	SettingsPanelHiddenListener(SettingsPanel owner) {
		this.owner = owner;
	}

	public void componentHidden(ComponentEvent e) {
		SettingsPanel.flushChanges(owner);
	}

}
