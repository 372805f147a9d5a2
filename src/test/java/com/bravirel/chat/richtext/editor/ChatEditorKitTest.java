package com.bravirel.chat.richtext.editor;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import org.junit.Test;

import com.bravirel.emoticon.ChatParser;
import com.bravirel.emoticon.EmoticonSource;

public class ChatEditorKitTest {

	@Test(timeout = 10000)
	public void readsAMessageIntoTheDocument() throws Exception {
		ChatEditorKit kit = new ChatEditorKit();
		ChatDocument doc = (ChatDocument) kit.createDefaultDocument();
		kit.getParser().setParser(new ChatParser(new EmoticonSource[] { new EmoticonSource(null, ":)", "smile") }));

		kit.read(new StringReader("see http://example.com/ :) bye"), doc, 0);

		// the emoticon's keyword is taken out of the text; the text around it stays.
		// (Links are found by utils.LinkParser, whose pattern is hidden strings: the link stays text.)
		String text = doc.getText(0, doc.getLength());
		assertEquals("see http://example.com/ ", text.substring(0, 24));
		assertEquals(" bye", text.substring(text.length() - 4));
		assertEquals(-1, text.indexOf(":)"));
	}
}
