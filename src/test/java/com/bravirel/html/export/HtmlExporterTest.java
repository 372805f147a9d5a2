package com.bravirel.html.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.StringWriter;

import javax.swing.text.AbstractDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.Test;

import com.bravirel.chat.richtext.editor.ChatDocument;

public class HtmlExporterTest {

	private static void assertBefore(String html, String first, String then) {
		int i = html.indexOf(first);
		assertTrue(html, i >= 0 && i < html.indexOf(then));
	}

	private static SimpleAttributeSet style(String family, int size, Color color, boolean bold) {
		SimpleAttributeSet a = new SimpleAttributeSet();
		// text runs are picked by an element name that is a hidden string, blank here
		a.addAttribute(AbstractDocument.ElementNameAttribute, "");
		StyleConstants.setFontFamily(a, family);
		StyleConstants.setFontSize(a, size);
		StyleConstants.setForeground(a, color);
		StyleConstants.setBold(a, bold);
		return a;
	}

	@Test(timeout = 10000)
	public void writesEachFontChangeOnce() throws Exception {
		ChatDocument doc = new ChatDocument();
		doc.insertString(0, "plain ", style("Serif", 12, Color.black, false));
		doc.insertString(6, "loud ", style("Monospaced", 18, Color.red, true));
		doc.insertString(11, "still", style("Monospaced", 18, Color.red, false));

		StringWriter out = new StringWriter();
		new HtmlExporter().write(out, doc);
		String html = out.toString();

		assertBefore(html, "Serif", "plain ");
		assertBefore(html, "plain ", "Monospaced");
		assertBefore(html, "18", "loud ");
		assertBefore(html, "ff0000", "loud ");
		// the last run changes only its weight: the font is not written again
		assertEquals(html, html.indexOf("Monospaced"), html.lastIndexOf("Monospaced"));
		assertTrue(html, html.endsWith("still"));
	}
}
