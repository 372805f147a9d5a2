/*
 * Holds the sound master flag and the list of ServiceEntry objects. Lookup by name returns the
 * first match, or null when none matches. getServices returns the live list, not a copy.
 */
package com.bravirel.config;

import com.bravirel.utils.Node;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The event sounds: on or off, and one entry per event named in the settings.
 */
public class ServiceList extends SettingsModel {
	private boolean enabled = true;
	private List services = new ArrayList();

	public boolean getEnabled() { return enabled; }
	public void setEnabled(boolean b) { enabled = b; fireChanged(); }

	public List getServices() {
		return services;
	}
	public ServiceEntry getService(String name) {
		for (Iterator it = services.iterator(); it.hasNext(); ) {
			ServiceEntry e = (ServiceEntry)it.next();
			if (e.getName().equals(name)) return e;
		}
		return null;
	}

	/**
	 * Builds the list in the order of the "sounds" children, reusing an existing entry with the
	 * same name so references to it stay valid. Entries absent from the node are dropped. Without
	 * a "sounds" child the current list stays.
	 */
	protected void load(Node node) {
		enabled = node.getBoolean("enabled", enabled);
		Node list = node.findChild("sounds");
		if (list == null) return;
		List loaded = new ArrayList();
		for (Iterator it = list.iterator(); it.hasNext(); ) {
			Node child = (Node)it.next();
			ServiceEntry e = getService(child.getName());
			if (e == null) e = new ServiceEntry(this, child.getName());
			e.load(child);
			loaded.add(e);
		}
		services = loaded;
	}
	/**
	 * Clears "sounds" and adds one child per entry, in list order.
	 */
	public void onDetached(Node node) {
		node.getOrAddChild("enabled").setBoolean(enabled);
		Node list = node.getOrAddChild("sounds");
		list.clear();
		for (Iterator it = services.iterator(); it.hasNext(); ) {
			ServiceEntry e = (ServiceEntry)it.next();
			e.save(list.addChild(e.getName()));
		}
	}
}
