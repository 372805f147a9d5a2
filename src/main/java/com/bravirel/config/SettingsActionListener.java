/*
 * Routes ProxyPanel actions by source. The enable box copies its state to the proxy's enabled
 * flag, and the two radio buttons set the scheme to SCHEME_NONE or SCHEME_LOGIN. Other sources are
 * ignored.
 */
package com.bravirel.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action Listener
 * 
 */
public class SettingsActionListener implements ActionListener {
	private final ProxyPanel panel;

	protected SettingsActionListener(final ProxyPanel panel) {
		this.panel = panel;
	}
	public void actionPerformed(ActionEvent evt) {
		Object source = evt.getSource();
		ProxySettings settings = ProxyPanel.getSettingsOf(panel);
		if(source == ProxyPanel.getEnableBox(panel)) {
			settings.setEnabled(ProxyPanel.getEnableBox(panel).isSelected());
		} else if(source == ProxyPanel.getSystemRadio(panel)) {
			settings.setScheme(ProxySettings.SCHEME_NONE);
		} else if(source == ProxyPanel.getManualRadio(panel)) {
			settings.setScheme(ProxySettings.SCHEME_LOGIN);
		}
	}
}
