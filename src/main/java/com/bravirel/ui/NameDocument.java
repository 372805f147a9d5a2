package com.bravirel.ui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document that normalizes entered names and triggers name completion.
 */
class NameDocument extends PlainDocument {

	/** The owning panel. */
	private final SettingsPanel owner;

	/**
	 * The Class constructor.
	 * 
	 * @param panel
	 *            the owning panel
	 */
	NameDocument(SettingsPanel panel) {
		this.owner = panel;
	}

	/**
	 * Inserts a new string and retrieves completions.
	 * 
	 * @param offset
	 *            the offset for the insert
	 * @param str
	 *            the string to insert
	 * @param a
	 *            the attribute set
	 */
	public void insertString(int offset, String str, AttributeSet a)
			throws BadLocationException {
		if (str.length() == 0)
			return;
		if (owner.isLoading()) {
			super.insertString(offset, str, a);
		} else {
			super.insertString(offset, ProfileRegistry.normalizeValue(owner
					.getSelectedGroup().prefix, str), a);
			if (owner.getNameField().getCaretPosition() == getLength()) {
				owner.setLoading(true);
				owner.autoCompleteName();
				owner.setLoading(false);
			}
		}
	}
}
