/*
 * Holds the HTTP proxy settings as a SettingsModel: an enabled flag, host and port, the scheme,
 * and the user name and password. Setters store the value and call fireChanged. load and
 * onDetached use the same six keys, with the user name stored under "user".
 */
package com.bravirel.config;

import com.bravirel.utils.Node;

/**
 * The HTTP proxy: host, port, and the user name and password when it asks
 * for a login.
 */
public class ProxySettings extends SettingsModel {
	/**
	 * The two scheme values. SettingsActionListener's radio buttons set one or the other, and a
	 * new instance starts with SCHEME_NONE.
	 */
	public static final String SCHEME_NONE = "none";
	public static final String SCHEME_LOGIN = "login";

	private boolean enabled = false;
	private String host = "";
	private int port = 8080;
	private String scheme = SCHEME_NONE;
	private String username = "";
	private String password = "";

	public boolean getEnabled() { return enabled; }
	public String getHost() { return host; }
	public int getPort() { return port; }
	public String getScheme() { return scheme; }
	public String getUsername() { return username; }
	public String getPassword() { return password; }

	public void setEnabled(boolean b) { enabled = b; fireChanged(); }
	public void setHost(String s) { host = s; fireChanged(); }
	public void setPort(int i) { port = i; fireChanged(); }
	public void setScheme(String s) { scheme = s; fireChanged(); }
	public void setUsername(String s) { username = s; fireChanged(); }
	public void setPassword(String s) { password = s; fireChanged(); }

	/**
	 * Each key falls back to the current field, so a node without "port" keeps 8080. load itself
	 * fires no change.
	 */
	protected void load(Node node) {
		enabled = node.getBoolean("enabled", enabled);
		host = text(node, "host", host);
		port = node.getInt("port", port);
		scheme = text(node, "scheme", scheme);
		username = text(node, "user", username);
		password = text(node, "password", password);
	}
	public void onDetached(Node node) {
		node.getOrAddChild("enabled").setBoolean(enabled);
		node.getOrAddChild("host").setValue(host);
		node.getOrAddChild("port").setInt(port);
		node.getOrAddChild("scheme").setValue(scheme);
		node.getOrAddChild("user").setValue(username);
		node.getOrAddChild("password").setValue(password);
	}
}
