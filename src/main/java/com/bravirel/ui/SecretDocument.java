package com.bravirel.ui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document that only accepts input keeping its content a valid integer.
 */
public class SecretDocument extends PlainDocument {
	/**
	 * Insert a string into the document, if the result is an integer.
	 * 
	 * @param	offset	the offset for the insert
	 * @param	str	 the string to insert
	 * @param	a	   the attribute set
	 */
	public void insertString(int offset, String str, AttributeSet a)
			throws BadLocationException {
		if (str.length() == 0)
			return;

		try {
			Integer.parseInt(getText(0, getLength()) + str);	   
			super.insertString(offset, str, a);
		}
		catch (NumberFormatException e) {
			// do not insert
		}
	}
}
