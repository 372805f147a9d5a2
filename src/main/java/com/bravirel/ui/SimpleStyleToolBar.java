package com.bravirel.ui;

/**
 * Simple styling toolbar.
 */
class SimpleStyleToolBar extends StyleToolBar {

	/** The host editor panel this is attached to. */
	private final IndentStyleEditor panel;

	/**
	 * Constructor that creates the style tool-bar.
	 * 
	 * @param panel
	 *            the editor pane this is attached to
	 */
	SimpleStyleToolBar(IndentStyleEditor panel) {
		super(panel);
		this.panel = panel;
	}

	/** Layout the buttons in simple tool bar mode. */
	void layoutButtons() {
		add(fontMenuButton);
	}
}
