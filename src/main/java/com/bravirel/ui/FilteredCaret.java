package com.bravirel.ui;

import java.awt.Rectangle;

import javax.swing.text.DefaultCaret;

/**
 * StatusViewUpdater Caret. Only adjusts its visibility while the owning panel
 * reports it is updating.
 */
public class FilteredCaret extends DefaultCaret {

	private final StatusViewUpdater owner;

	/**
	 * Constructor.
	 * 
	 * @param owner
	 *            the owning panel
	 */
	protected FilteredCaret(StatusViewUpdater owner) {
		super();
		this.owner = owner;
	}

	/**
	 *@see javax.swing.text.DefaultCaret#adjustVisibility(java.awt.Rectangle)
	 */
	protected void adjustVisibility(Rectangle nloc) {
		if (StatusViewUpdater.isUpdating(owner)) {
			super.adjustVisibility(nloc);
		}
	}
}
