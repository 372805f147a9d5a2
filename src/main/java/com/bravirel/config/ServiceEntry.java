/*
 * Stores one event sound for its owning ServiceList: the play flag, the custom flag, the file path
 * and the default sound. Setters report through the owner's fireChanged, so the list's listeners
 * see edits to any entry. load and save use the keys play, custom, file and default.
 */
package com.bravirel.config;

import com.bravirel.utils.Node;

/**
 * The sound of one event: whether it plays, and whether it plays the chosen
 * file (value) instead of the default sound (section).
 */
public class ServiceEntry {
	private final ServiceList owner;
	private final String name;
	private boolean visible = true;
	private boolean enabled = false;
	private String value = "";
	private String section = "";

	ServiceEntry(ServiceList owner, String name) {
		this.owner = owner;
		this.name = name;
	}

	public String getName() { return name; }
	public boolean getVisible() { return visible; }
	public boolean getEnabled() { return enabled; }
	public String getValue() { return value; }
	public String getSection() { return section; }

	/**
	 * section has no setter; it changes only through load.
	 */
	public void setVisible(boolean b) { visible = b; owner.fireChanged(); }
	public void setEnabled(boolean b) { enabled = b; owner.fireChanged(); }
	public void setValue(String s) { value = s; owner.fireChanged(); }

	/**
	 * The JList shows this name, and ProfilePanel finds an entry again by it.
	 */
	public String toString() {
		return name;
	}

	void load(Node node) {
		visible = node.getBoolean("play", visible);
		enabled = node.getBoolean("custom", enabled);
		value = SettingsModel.text(node, "file", value);
		section = SettingsModel.text(node, "default", section);
	}
	void save(Node node) {
		node.getOrAddChild("play").setBoolean(visible);
		node.getOrAddChild("custom").setBoolean(enabled);
		node.getOrAddChild("file").setValue(value);
		node.getOrAddChild("default").setValue(section);
	}
}
