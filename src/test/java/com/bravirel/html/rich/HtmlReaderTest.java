/*
 * Reads an HTML fragment with a link and a font tag into a ChatDocument through HtmlReader. It
 * then checks the link and font attributes at chosen words, using at to find each word's first
 * character.
 */
package com.bravirel.html.rich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.StringReader;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.Test;

import com.bravirel.chat.richtext.editor.AttributeUtil;
import com.bravirel.chat.richtext.editor.ChatDocument;

public class HtmlReaderTest {

	private static AttributeSet at(ChatDocument doc, String word) throws Exception {
		int pos = doc.getText(0, doc.getLength()).indexOf(word);
		assertTrue(word, pos >= 0);
		return doc.getCharacterElement(pos).getAttributes();
	}

	@Test(timeout = 10000)
	public void readsLinksAndHtmlFontSizes() throws Exception {
		ChatDocument doc = new ChatDocument();
		new HtmlReader().read(new StringReader("<a href=\"http://example.com/\">site</a> and"
				+ " <font size=\"5\" color=\"#ff0000\">big</font> end"), doc);

		assertEquals("http://example.com/", AttributeUtil.getLink(at(doc, "site")).getUrl());
		assertNull(AttributeUtil.getLink(at(doc, "and")));
		// HTML size 5 must become an 18-point font. The text after the closing font tag must fall
		// back to 12 points.
		assertEquals(18, StyleConstants.getFontSize(at(doc, "big")));
		assertEquals(Color.red, StyleConstants.getForeground(at(doc, "big")));
		assertEquals(12, StyleConstants.getFontSize(at(doc, "end")));
	}
}
