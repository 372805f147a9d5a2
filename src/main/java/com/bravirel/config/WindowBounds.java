/*
 * Keeps the main window's position and size as a settings value under the x, y, width and height
 * keys of a node. The getter and setter copy the rectangle, so callers cannot change it without
 * fireChanged.
 */
package com.bravirel.config;

import com.bravirel.utils.Node;

import java.awt.Rectangle;

/**
 * Position and size of the main window.
 */
public class WindowBounds extends SettingsModel {
	private Rectangle bounds = new Rectangle(-1, -1, 200, 400);

	public Rectangle getBounds() {
		return new Rectangle(bounds);
	}
	public void setBounds(Rectangle bounds) {
		this.bounds = new Rectangle(bounds);
		fireChanged();
	}

	protected void load(Node node) {
		// A missing key keeps the current field, so the defaults (-1, -1, 200, 400) survive a
		// partial node.
		bounds.x = node.getInt("x", bounds.x);
		bounds.y = node.getInt("y", bounds.y);
		bounds.width = node.getInt("width", bounds.width);
		bounds.height = node.getInt("height", bounds.height);
	}
	public void onDetached(Node node) {
		node.getOrAddChild("x").setInt(bounds.x);
		node.getOrAddChild("y").setInt(bounds.y);
		node.getOrAddChild("width").setInt(bounds.width);
		node.getOrAddChild("height").setInt(bounds.height);
	}
}
