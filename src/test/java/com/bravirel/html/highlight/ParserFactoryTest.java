/*
 * Feeds ParserFactory one string that mixes escape sequences with an HTML-style tag, reads it into
 * the kit's default document, and checks the character attributes at chosen words. Each check
 * finds its word's first occurrence through at, so every word in the input is distinct.
 */
package com.bravirel.html.highlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.StringReader;

import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.Test;

public class ParserFactoryTest {

	/**
	 * Returns the attributes of the character element that holds the word's first character. If
	 * the word is not in the document text, the assertion fails with the word as its message.
	 */
	private static AttributeSet at(StyledDocument doc, String word) throws Exception {
		int pos = doc.getText(0, doc.getLength()).indexOf(word);
		assertTrue(word, pos >= 0);
		return doc.getCharacterElement(pos).getAttributes();
	}

	@Test(timeout = 10000)
	public void readsEscapeCodesAndTagsIntoStyledRuns() throws Exception {
		ParserFactory kit = new ParserFactory();
		Document doc = kit.createDefaultDocument();
		kit.read(new StringReader("plain \u001b[1mbold\u001b[x1m \u001b[4munder\u001b[x4m"
				+ " \u001b[#00ff00mgreen \u001b[38mred <i>tagged</i> after"), doc, 0);
		StyledDocument sd = (StyledDocument) doc;

		assertFalse(StyleConstants.isBold(at(sd, "plain")));
		assertTrue(StyleConstants.isBold(at(sd, "bold")));
		// Bold is off again here, so the sequence ending in x1m closes the bold that the 1m
		// sequence opened.
		assertFalse(StyleConstants.isBold(at(sd, "under")));
		assertTrue(StyleConstants.isUnderline(at(sd, "under")));
		assertEquals(Color.green, StyleConstants.getForeground(at(sd, "green")));
		// palette entry 8
		assertEquals(Color.red, StyleConstants.getForeground(at(sd, "red")));
		assertTrue(StyleConstants.isItalic(at(sd, "tagged")));
		assertFalse(StyleConstants.isItalic(at(sd, "after")));
	}
}
