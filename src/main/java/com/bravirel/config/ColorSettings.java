/*
 * Holds the chat-window text style as a SettingsModel: background and foreground colour, font
 * family and size, bold, italic, underline and the plain flag. Each setter stores its value and
 * calls fireChanged so listening panels refresh. load reads the same keys that onDetached writes,
 * and load itself fires no change.
 */
package com.bravirel.config;

import com.bravirel.utils.Node;

import java.awt.Color;

/**
 * Font, colours and style of the text in the chat windows.
 */
public class ColorSettings extends SettingsModel {
	private Color backgroundColor = Color.white;
	private Color foregroundColor = Color.black;
	private String fontFamily = "SansSerif";
	private int fontSize = 12;
	private boolean bold = false;
	private boolean italic = false;
	private boolean underline = false;
	private boolean enabled = false;

	public Color getBackgroundColor() { return backgroundColor; }
	public Color getForegroundColor() { return foregroundColor; }
	public String getFontFamily() { return fontFamily; }
	public int getFontSize() { return fontSize; }
	public boolean getBold() { return bold; }
	public boolean getItalic() { return italic; }
	public boolean getUnderline() { return underline; }
	/** Whether messages are written as plain text. */
	public boolean getEnabled() { return enabled; }

	public void setBackgroundColor(Color c) { backgroundColor = c; fireChanged(); }
	public void setForegroundColor(Color c) { foregroundColor = c; fireChanged(); }
	public void setFontFamily(String s) { fontFamily = s; fireChanged(); }
	public void setFontSize(int i) { fontSize = i; fireChanged(); }
	public void setBold(boolean b) { bold = b; fireChanged(); }
	public void setItalic(boolean b) { italic = b; fireChanged(); }
	public void setUnderline(boolean b) { underline = b; fireChanged(); }
	public void setEnabled(boolean b) { enabled = b; fireChanged(); }

	/**
	 * Each read passes the current field as its fallback, so a key missing from the node keeps the
	 * default above. Colours are stored as getRGB ints, and new Color(int) ignores the alpha byte,
	 * so a loaded colour is always opaque.
	 */
	protected void load(Node node) {
		backgroundColor = new Color(node.getInt("background", backgroundColor.getRGB()));
		foregroundColor = new Color(node.getInt("foreground", foregroundColor.getRGB()));
		fontFamily = text(node, "family", fontFamily);
		fontSize = node.getInt("size", fontSize);
		bold = node.getBoolean("bold", bold);
		italic = node.getBoolean("italic", italic);
		underline = node.getBoolean("underline", underline);
		enabled = node.getBoolean("plain", enabled);
	}
	/**
	 * Writes every field under the key load reads; the enabled flag goes under "plain", so a key
	 * renamed here needs the same change in load.
	 */
	public void onDetached(Node node) {
		node.getOrAddChild("background").setInt(backgroundColor.getRGB());
		node.getOrAddChild("foreground").setInt(foregroundColor.getRGB());
		node.getOrAddChild("family").setValue(fontFamily);
		node.getOrAddChild("size").setInt(fontSize);
		node.getOrAddChild("bold").setBoolean(bold);
		node.getOrAddChild("italic").setBoolean(italic);
		node.getOrAddChild("underline").setBoolean(underline);
		node.getOrAddChild("plain").setBoolean(enabled);
	}
}
