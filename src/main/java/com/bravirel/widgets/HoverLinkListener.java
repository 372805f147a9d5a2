package com.bravirel.widgets;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HoverLinkListener extends MouseAdapter {

	private final ClickableLabel label;

	private HoverLinkListener(ClickableLabel label) {
		this.label = label;
	}

	/**
	 * If the button is enabled, honor click request
	 */
	public void mouseClicked(MouseEvent e) {
		if(label.isEnabled()) {
			label.fireRunnables();
		}
	}

	/**
	 * If the button is enabled, make it look like a hyperlink
	 */
	public void mouseEntered(MouseEvent e) {
		if(label.isEnabled()) {
			label.setForeground(Color.red);
		}
	}

	/**
	 * If the button is enabled, make it look like a hyperlink
	 */
	public void mouseExited(MouseEvent e) {
		if(label.isEnabled()) {
			label.setForeground(Color.blue);
		}
	}

	HoverLinkListener(ClickableLabel label, AccessMarker marker) {
		this(label);
	}

}
