/*
 * A styled document whose refresh fires one CHANGE event over offsets 0 to its length, so views
 * update without any edit.
 */
package com.bravirel.chat.richtext.editor;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.DefaultStyledDocument;

public class ChatDocument extends DefaultStyledDocument 
{
	public void refresh()
	{
		AbstractDocument.DefaultDocumentEvent e = new AbstractDocument.DefaultDocumentEvent(0, getLength(), DocumentEvent.EventType.CHANGE);
		fireChangedUpdate(e);
	}
}
