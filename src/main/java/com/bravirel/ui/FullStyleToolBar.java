package com.bravirel.ui;

/**
 * Full styling toolbar.
 */
class FullStyleToolBar extends StyleToolBar {

	/** The host editor panel this is attached to. */
	private final CharacterStyler panel;

	/**
	 * Constructor that creates the style tool-bar.
	 * 
	 * @param panel
	 *            the editor pane this is attached to
	 */
	FullStyleToolBar(CharacterStyler panel) {
		super(panel);
		this.panel = panel;
	}

	/** Layout the buttons in full style tool bar mode. */
	void layoutButtons() {
		add(foreColorButton);
		add(backColorButton);
		addSeparator();
		add(boldButton);
		add(italicButton);
		add(underlineButton);
		addSeparator();
		add(fontFamilyBox);
		add(fontSizeBox);
		addSeparator();
		add(resetButton);
		add(fontMenuButton);
	}
}
