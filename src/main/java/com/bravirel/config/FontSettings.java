/*
 * Holds the contact-list options as a SettingsModel: font family, size, bold and italic, plus four
 * flags. Setters store the value and call fireChanged. load and onDetached map the fields to
 * persisted keys, and the is* methods expose the same flags under the contact list's names; for
 * example wrapText is read as isDetailsVisible and saved as "counts".
 */
package com.bravirel.config;

import com.bravirel.utils.Node;

/**
 * Font and display options of the contact list (App.getOptions()).
 */
public class FontSettings extends SettingsModel {
	private String family = "Dialog";
	private int size = 12;
	private boolean wrapText = true;
	private boolean showLines = true;
	private boolean autoSave = false;
	private boolean bold = false;
	private boolean italic = false;
	private boolean enabled = true;

	public String getFamily() { return family; }
	public int getSize() { return size; }
	public boolean getWrapText() { return wrapText; }
	public boolean getShowLines() { return showLines; }
	public boolean getAutoSave() { return autoSave; }
	public boolean getBold() { return bold; }
	public boolean getItalic() { return italic; }
	public boolean getEnabled() { return enabled; }

	public void setFamily(String family) { this.family = family; fireChanged(); }
	public void setSize(int size) { this.size = size; fireChanged(); }
	public void setWrapText(boolean b) { wrapText = b; fireChanged(); }
	public void setShowLines(boolean b) { showLines = b; fireChanged(); }
	public void setAutoSave(boolean b) { autoSave = b; fireChanged(); }
	public void setBold(boolean b) { bold = b; fireChanged(); }
	public void setItalic(boolean b) { italic = b; fireChanged(); }
	public void setEnabled(boolean b) { enabled = b; fireChanged(); }

	// the contact list's names for the options
	public boolean isDetailsVisible() { return wrapText; }
	public boolean isExpandControlVisible() { return showLines; }
	public boolean isExpandHidden() { return autoSave; }
	public boolean isShowNicknames() { return enabled; }
	// new groups open with their account, as every account's do (DatabaseNode.syncChildren)
	public boolean isExpandGroups() { return true; }

	/**
	 * The persisted keys differ from the field names: "counts" fills wrapText, "handles" fills
	 * showLines, "expandHidden" fills autoSave and "nicknames" fills enabled. Each read falls back
	 * to the current field, so a missing key keeps the default, such as showLines true. load fires
	 * no change.
	 */
	protected void load(Node node) {
		family = text(node, "family", family);
		size = node.getInt("size", size);
		wrapText = node.getBoolean("counts", wrapText);
		showLines = node.getBoolean("handles", showLines);
		autoSave = node.getBoolean("expandHidden", autoSave);
		bold = node.getBoolean("bold", bold);
		italic = node.getBoolean("italic", italic);
		enabled = node.getBoolean("nicknames", enabled);
	}
	/**
	 * Writes the same eight keys load reads; a key renamed on one side only would make that option
	 * return to its default on the next load.
	 */
	public void onDetached(Node node) {
		node.getOrAddChild("family").setValue(family);
		node.getOrAddChild("size").setInt(size);
		node.getOrAddChild("counts").setBoolean(wrapText);
		node.getOrAddChild("handles").setBoolean(showLines);
		node.getOrAddChild("expandHidden").setBoolean(autoSave);
		node.getOrAddChild("bold").setBoolean(bold);
		node.getOrAddChild("italic").setBoolean(italic);
		node.getOrAddChild("nicknames").setBoolean(enabled);
	}
}
