/*
 * A chat message that also carries display state: a color, a label and three booleans, all read
 * and written through the TextStyleable accessors. copyFrom fills the state from a FormatHeader.
 */
package com.bravirel.cache2;

import com.bravirel.protocol.ChatMessage;

import java.awt.Color;

public class TextStyle extends ChatMessage implements TextStyleable {
	private Color color;
	private String label;
	private boolean visible;
	private boolean enabled;
	private boolean selected;

	public TextStyle(String key, String url, String label) {
		// The label argument goes only to the superclass, and the label field starts from a fixed
		// string, so getLabel does not return this argument until setLabel is called.
		super(key, url, label);
		// Defaults are black with every flag false.
		color = Color.black;
		this.label = decode("");
		visible = false;
		enabled = false;
		selected = false;
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	@Override
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public Color getColor() {
		return color;
	}

	@Override
	public void setColor(Color color) {
		this.color = color;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Maps bold to visible, italic to enabled and underline to selected, and copies the header's
	 * color and title.
	 */
	void copyFrom(FormatHeader entry) {
		setVisible(entry.isBold());
		setColor(entry.getColor());
		setLabel(entry.getTitle());
		setEnabled(entry.isItalic());
		setSelected(entry.isUnderline());
	}

	/**
	 * XORs each character with one of five constants chosen by its index modulo 5.
	 */
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; ++i)
			chars[i] ^= (char) switch (i % 5) {
			case 0:
				yield 60;
			case 1:
				yield 23;
			case 2:
				yield 9;
			case 3:
				yield 3;
			default:
				yield 119;
			};
		return new String(chars);
	}
}
