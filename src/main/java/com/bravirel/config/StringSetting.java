package com.bravirel.config;

import com.bravirel.utils.Node;

/**
 * The program that opens links: the system browser when enabled, else the
 * program at the given path.
 */
public class StringSetting extends SettingsModel {
	private String value = "";
	private boolean enabled = true;

	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
		fireChanged();
	}
	public boolean getEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		fireChanged();
	}

	protected void load(Node node) {
		value = text(node, "path", value);
		enabled = node.getBoolean("browser", enabled);
	}
	public void onDetached(Node node) {
		node.getOrAddChild("path").setValue(value);
		node.getOrAddChild("browser").setBoolean(enabled);
	}
}
