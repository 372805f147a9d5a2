/*
 * Checks two paths through ChatEditorKit: reading chat text through its parser, where the emoticon
 * keyword leaves the document text, and mouse handling in a read-only pane, where a click
 * activates the link under the click point, not the link the pointer last rested on. Both tests
 * get their document from the kit, so the casts to ChatDocument hold only while the kit creates
 * that class.
 */
package com.bravirel.chat.richtext.editor;

import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.SimpleAttributeSet;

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

	@Test(timeout = 10000)
	public void aClickActivatesTheLinkUnderTheCursor() throws Exception {
		JEditorPane pane = new JEditorPane();
		pane.setEditorKit(new ChatEditorKit());
		pane.setEditable(false);
		pane.setSize(400, 100);
		ChatDocument doc = (ChatDocument) pane.getDocument();
		String[] urls = { "http://a.example/", "http://b.example/" };
		for (int i = 0; i < urls.length; i++) {
			SimpleAttributeSet attrs = new SimpleAttributeSet();
			AttributeUtil.setLink(attrs, new LinkAttribute(urls[i]));
			doc.insertString(doc.getLength(), "link" + i, attrs);
			doc.insertString(doc.getLength(), " ", null);
		}
		final List<String> activated = new ArrayList<String>();
		pane.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) activated.add(e.getDescription());
			}
		});
		// Each link is followed by one space, so 'link0' covers offsets 0 to 4 and 'link1' covers
		// 6 to 10; offsets 1 and 7 fall inside each, and the points used are 2 pixels below each
		// character's top so they land on the text.
		Rectangle a = pane.modelToView(1), b = pane.modelToView(7);
		// the pointer rests on the first link, then the second is clicked with no move between
		pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_MOVED, 0, 0, a.x, a.y + 2, 0, false));
		pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, 0, 0, b.x, b.y + 2, 1, false));
		// One activation, carrying the second URL, shows that the click used its own coordinates
		// and not the link set by the earlier move.
		assertEquals(1, activated.size());
		assertEquals(urls[1], activated.get(0));
	}
}
