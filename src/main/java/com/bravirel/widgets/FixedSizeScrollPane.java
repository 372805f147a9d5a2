/*
 * A scroll pane whose preferred size is the Dimension given at construction, returned as that same
 * object whatever the content's size.
 */
package com.bravirel.widgets;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

public class FixedSizeScrollPane extends JScrollPane {

	private Dimension preferredSize;

	public FixedSizeScrollPane(Component component, int vsbPolicy, int hsbPolicy,
			Dimension size) {
		super(component, vsbPolicy, hsbPolicy);
		preferredSize = size;
	}

	@Override
	public Dimension getPreferredSize() {
		return preferredSize;
	}

}
