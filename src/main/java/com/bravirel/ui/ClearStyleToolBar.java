package com.bravirel.ui;

/**
 * Clear-text styling toolbar.
 */
class ClearStyleToolBar extends StyleToolBar {

	/** The host editor panel this is attached to. */
	private final ListStyleEditor panel;

	/**
	 * Constructor that creates the style tool-bar.
	 * 
	 * @param panel
	 *            the editor pane this is attached to
	 */
	ClearStyleToolBar(ListStyleEditor panel) {
		super(panel);
		this.panel = panel;
	}

	/** Layout the buttons in clear tool bar mode. */
	void layoutButtons() {
		add(fontMenuButton);
	}
}
