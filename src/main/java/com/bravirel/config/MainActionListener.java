/*
 * Routes ExecutablePanel actions by event source: the browse and run buttons call the panel's own
 * methods, and the check box copies its state into the model's enabled flag. Other sources are
 * ignored.
 */
package com.bravirel.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action Listener
 * 
 */
public class MainActionListener implements ActionListener {
	private final ExecutablePanel panel;

	protected MainActionListener(final ExecutablePanel panel) {
		this.panel = panel;
	}
	public void actionPerformed(ActionEvent evt) {
		Object source = evt.getSource();
		if(source == ExecutablePanel.getBrowseButton(panel)) {
			panel.browse();
		} else if(source == ExecutablePanel.getRunButton(panel)) {
			panel.run();
		} else if(source == ExecutablePanel.getCheckBox(panel)) {
			ExecutablePanel.getModelOf(panel).setEnabled(ExecutablePanel.getCheckBox(panel).isSelected());
		}
	}
}
