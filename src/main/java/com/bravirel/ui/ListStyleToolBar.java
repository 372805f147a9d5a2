package com.bravirel.ui;

/**
 * List styling toolbar.
 */
class ListStyleToolBar extends StyleToolBar {

	/** The host editor panel this is attached to. */
	private final AltCharacterStyler panel;

	/**
	 * Creates style tool-bar.
	 * 
	 * @param panel
	 *            the editor pane this is attached to
	 */
	ListStyleToolBar(AltCharacterStyler panel) {
		super(panel);
		this.panel = panel;
	}

	/** Layout the buttons in list tool bar mode. */
	void layoutButtons() {
		add(foreColorButton);
		addSeparator();
		add(boldButton);
		add(italicButton);
		add(underlineButton);
		addSeparator();
		add(fontFamilyBox);
		add(fontSizeBox);
		addSeparator();
		add(fontMenuButton);
	}
}
