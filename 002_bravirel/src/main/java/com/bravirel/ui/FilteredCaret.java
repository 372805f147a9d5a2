package com.bravirel.ui;

import java.awt.Rectangle;

import javax.swing.text.DefaultCaret;

/**
 * TextViewPanel Caret. Only adjusts its visibility while the owning panel
 * reports it is updating.
 */
public class FilteredCaret extends DefaultCaret {

	private final TextViewPanel owner;

	/**
	 * Constructor.
	 * 
	 * @param owner
	 *            the owning panel
	 */
	protected FilteredCaret(TextViewPanel owner) {
		super();
		this.owner = owner;
	}

	/**
	 *@see javax.swing.text.DefaultCaret#adjustVisibility(java.awt.Rectangle)
	 */
	protected void adjustVisibility(Rectangle nloc) {
		if (owner.isUpdating()) {
			super.adjustVisibility(nloc);
		}
	}
}
