package com.bravirel.ui.richtext.editor;

import com.bravirel.ui.entry.ColorEntry;
import com.bravirel.ui.entry.EntryHandler;

public class RichTextWriterAdapter extends EntryHandler {

	private final StyledTextReader owner;

	protected RichTextWriterAdapter(StyledTextReader owner) {
		this.owner = owner;
	}

	public void insertReference(ColorEntry referenceEntry, String referenceText) {
		this.owner.insertReference(referenceEntry, referenceText);
	}

	public void insertText(String text) {
		this.owner.insertText(text);
	}
}
