/*
 * Forwards the emoticon parser's callbacks to the owning StyledTextReader, so matched references
 * and plain text runs go into the document that reader is filling.
 */
package com.bravirel.ui.richtext.editor;

import com.bravirel.emoticon.EmoticonSource;
import com.bravirel.emoticon.ChatHandler;

public class RichTextWriterAdapter extends ChatHandler {

	private final StyledTextReader owner;

	protected RichTextWriterAdapter(StyledTextReader owner) {
		this.owner = owner;
	}

	public void onMatch(EmoticonSource referenceEntry, String referenceText) {
		this.owner.insertReference(referenceEntry, referenceText);
	}

	public void onText(String text) {
		this.owner.insertText(text);
	}
}
