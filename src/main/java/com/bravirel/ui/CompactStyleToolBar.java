package com.bravirel.ui;

/**
 * Compact styling toolbar.
 */
class CompactStyleToolBar extends StyleToolBar {

	/** The host editor panel this is attached to. */
	private final ParagraphStyler panel;

	/**
	 * Constructor that creates the style tool-bar.
	 * 
	 * @param panel
	 *            the editor pane this is attached to
	 */
	CompactStyleToolBar(ParagraphStyler panel) {
		super(panel);
		this.panel = panel;
	}

	/** Layout the buttons in compact tool bar mode. */
	void layoutButtons() {
		add(foreColorButton);
		addSeparator();
		add(boldButton);
		add(italicButton);
		add(underlineButton);
		addSeparator();
		add(fontFamilyBox);
		addSeparator();
		add(fontMenuButton);
	}
}
