package com.bravirel.ui;

/**
 * Plain styling toolbar.
 */
class PlainStyleToolBar extends StyleToolBar {

	/** The host editor panel this is attached to. */
	private final BlockStyleEditor panel;

	/**
	 * Constructor that creates the style tool-bar.
	 * 
	 * @param panel
	 *            the editor pane this is attached to
	 */
	PlainStyleToolBar(BlockStyleEditor panel) {
		super(panel);
		this.panel = panel;
	}

	/** Layout the buttons in plain tool bar mode. */
	void layoutButtons() {
		add(fontMenuButton);
	}
}
