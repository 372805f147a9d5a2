package com.bravirel.config;

import com.bravirel.utils.Node;

import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Base of the settings objects: holds the change listeners, loads its values
 * from a settings node with addListener(Node) and saves them into one with
 * onDetached(Node).
 */
public abstract class SettingsModel {
	private LinkedList listeners = new LinkedList();

	public void addListener(ChangeListener listener) {
		listeners.add(listener);
	}
	public void onDetached(ChangeListener listener) {
		listeners.remove(listener);
	}

	/** Reads the values from the node, then tells the listeners. */
	public void addListener(Node node) {
		load(node);
		fireChanged();
	}
	/** Writes the values into the node. */
	public abstract void onDetached(Node node);

	protected abstract void load(Node node);

	/** Takes the values of another settings object of the same kind. */
	public void copyFrom(SettingsModel other) {
		Node node = new Node(getClass().getName());
		other.onDetached(node);
		addListener(node);
	}
	/** Whether another settings object of the same kind holds the same values. */
	public boolean sameAs(SettingsModel other) {
		Node mine = new Node(getClass().getName());
		Node theirs = new Node(getClass().getName());
		onDetached(mine);
		other.onDetached(theirs);
		return mine.toString().equals(theirs.toString());
	}

	/** The text under the key; an empty one when the key is there without a value. */
	protected static String text(Node node, String key, String def) {
		Node child = node.findChild(key);
		return child != null ? child.getValue("") : def;
	}

	protected void fireChanged() {
		ChangeEvent event = new ChangeEvent(this);
		for (Iterator it = new LinkedList(listeners).iterator(); it.hasNext(); ) {
			((ChangeListener)it.next()).stateChanged(event);
		}
	}
}
