/*
 * When one of a ProxyPanel's host, password, port or username fields loses focus, copies that
 * field's text into the panel's settings. A port that will not parse is reverted to the stored
 * value with a beep.
 */
package com.bravirel.config;

import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Focus Listener
 * 
 */
public class SettingsFocusListener extends FocusAdapter {
	private final ProxyPanel panel;


	protected SettingsFocusListener(final ProxyPanel panel) {
		this.panel = panel;
	}
	@Override
	public void focusLost(final FocusEvent evt) {
		int port;
		final boolean debug = ConfigBase.debugMode;
		Object source = evt.getSource();
		if(source == ProxyPanel.getHostField(panel)) {
			ProxyPanel.getSettingsOf(panel).setHost(ProxyPanel.getHostField(panel).getText());
			if(!debug) return;
		}
		if(source == ProxyPanel.getPasswordField(panel)) {
			// getPassword returns a char array, which is turned into a String for the setting.
			ProxyPanel.getSettingsOf(panel).setPassword(new String(ProxyPanel.getPasswordField(panel).getPassword()));
			if(!debug) return;
		}
		if(source == ProxyPanel.getPortField(panel)) {
			try {
				// Only a valid integer reaches setPort. For example, "80a" throws, the field is
				// reset to the stored port, and a beep sounds.
				port = Integer.parseInt(ProxyPanel.getPortField(panel).getText());
				ProxyPanel.getSettingsOf(panel).setPort(port);
				return;
			} catch(NumberFormatException e) {
				// restore the last valid port
				ProxyPanel.getPortField(panel).setText(ProxyPanel.getSettingsOf(panel).getPort() + "");
				Toolkit.getDefaultToolkit().beep();
				if(!debug) return;
			}
		}
		if(source == ProxyPanel.getUsernameField(panel)) {
			ProxyPanel.getSettingsOf(panel).setUsername(ProxyPanel.getUsernameField(panel).getText());
		}
	}
}
