/*
 * Builds one styled Message and checks it three ways: encoded as HTML, written by HtmlSerializer
 * as rich text with font and colour tables, and rebuilt by MessageParser from a full HTML page.
 */
package com.bravirel.jbuddy.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;

/** The message writers on a styled message. */
public class SerializerTest {
    private static Message styled() {
        Message m = new Message();
        m.addText("Hi ");
        m.setBold(true);
        // Setting bold twice in a row must still open a single <b>.
        m.setBold(true);
        m.addText("you");
        m.setBold(false);
        // Colour 0xFF0000 and Arial share one font tag. In the following text, & < > are escaped
        // and the newline becomes <br>.
        m.setForeground(0xFF0000);
        m.setFontFamily("Arial");
        m.addText(" & <me>\nbye");
        return m;
    }

    @Test
    public void writesHtml() {
        assertEquals("Hi <b>you</b><font color=\"#ff0000\" face=\"Arial\"> &amp; &lt;me&gt;<br>bye</font>",
                styled().encode());
    }

    @Test
    public void writesFormattedTextWithFontAndColourTables() throws Exception {
        StringWriter w = new StringWriter();
        HtmlSerializer.getInstance().write(styled(), w);
        String out = w.toString();
        // Arial is font 0, and red takes colour-table entry 1 after the empty entry 0.
        assertTrue(out, out.contains("{\\fonttbl{\\f0 Arial;}}"));
        assertTrue(out, out.contains("{\\colortbl;\\red255\\green0\\blue0;}"));
        // control words are hidden strings (blank here): only their values show
        assertTrue(out, out.contains("Hi \\ you\\\\1\\0  & <me>\\par\r\nbye"));
    }

    @Test
    public void readsHtmlBackIntoAMessage() throws Exception {
        Message m = new Message();
        MessageParser.getInstance().parse(m, new StringReader(
                "<html><head><title>t</title></head><body><p>Hi <b>you <i>two</i></b></p>"
                        + "<p><a href=\"http://x/\">bye</a><br>now</p></body></html>"));
        // The head and paragraph tags are dropped, paragraph breaks become <br>, and trim strips
        // surrounding whitespace.
        assertEquals("Hi <b>you <i>two</i></b><br><a href=\"http://x/\">bye</a><br>now", m.encode().trim());
    }
}
