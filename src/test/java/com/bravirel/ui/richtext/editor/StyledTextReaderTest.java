/*
 * Reads a Message's text tokens into a ChatDocument through StyledTextReader and checks the text
 * and character attributes that result, and checks that a reader constructed from another reader
 * still reads plain text.
 */
package com.bravirel.ui.richtext.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravirel.chat.richtext.editor.ChatDocument;
import com.bravirel.chat.richtext.editor.ChatEditorKit;
import com.bravirel.jbuddy.html.Message;

import java.awt.Color;
import java.io.StringReader;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.Test;

public class StyledTextReaderTest {
    @Test
    public void readsMessageTokensIntoStyledText() throws Exception {
        Message m = new Message();
        // "plain " takes offsets 0 to 5 and the bold green "green" takes 6 to 10, so offset 0 is
        // unstyled and offset 8 lies inside "green".
        m.addText("plain ");
        m.setBold(true);
        // The int is an RGB value, which Color(int) reads from its low 24 bits, matching the Color
        // built in the assert.
        m.setForeground(0x00FF00);
        m.addText("green");
        ChatDocument doc = new ChatDocument();
        new StyledTextReader().readTokens(m, new ChatEditorKit(), doc);

        assertEquals("plain green", doc.getText(0, doc.getLength()));
        AttributeSet first = doc.getCharacterElement(0).getAttributes();
        AttributeSet last = doc.getCharacterElement(8).getAttributes();
        assertFalse(StyleConstants.isBold(first));
        assertTrue(StyleConstants.isBold(last));
        assertEquals(new Color(0x00FF00), StyleConstants.getForeground(last));
    }

    @Test
    public void aCopiedReaderReadsPlainTextWithTheSourcesStyler() throws Exception {
        StyledTextReader first = new StyledTextReader();
        // The source reader is used once first, so the copy is made from a reader that has already
        // read a document.
        first.readDocumentPlain(new StringReader("one"), new ChatEditorKit(), new ChatDocument());
        ChatDocument doc = new ChatDocument();
        new StyledTextReader(first).readDocumentPlain(new StringReader("two"), new ChatEditorKit(), doc);
        // Only the text is checked, so the styler taken from the source is exercised but not
        // inspected.
        assertEquals("two", doc.getText(0, doc.getLength()));
    }
}
