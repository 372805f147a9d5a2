/*
 * On an action, takes the snippet selected in ChatWindow's shared editor kit and reads its first
 * keyword into the shared message list at the caret, replacing any selected text, then gives that
 * field focus. It does nothing if there is no shared kit or no selected snippet.
 */
package com.bravirel.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.StringReader;

import com.bravirel.emoticon.EmoticonSource;

public class InsertSourceListener implements ActionListener {

	protected InsertSourceListener() {
	}

	public void actionPerformed(ActionEvent ev) {
		if (ChatWindow.getSharedEditorKit() == null) {
			return;
		}
		EmoticonSource source = ChatWindow.getSharedEditorKit().getSelectedSnippet();
		if (source == null) {
			return;
		}
		EditorPane destinationField = ChatWindow.getSharedMessageList();
		// Removing the selection first makes the caret the point where the read inserts.
		destinationField.replaceSelection("");
		try {
			StringReader r = new StringReader(source.getFirstKeyword());
			destinationField.kit.read(r, destinationField.document, destinationField.getCaretPosition());
		} catch (Exception e) {
			e.printStackTrace();
		}
		destinationField.grabFocus();
	}

}
