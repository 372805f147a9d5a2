/*
 * Reads HTML from the inherited input and turns it into chat text through the Swing HTML parser,
 * which calls back an HtmlTagHandler built on this reader. Static accessors give the handler the
 * output listener, the splitter, text insertion and the inherited attribute set. The reader also
 * keeps the current background color, which the handler reads and sets through them.
 */
package com.bravirel.html.rich;

import com.bravirel.chat.richtext.editor.ChatLineListener;
import com.bravirel.chat.richtext.editor.ChatTextReader;
import com.bravirel.utils.SchemeFilter;

import java.awt.Color;
import java.io.IOException;

import javax.swing.text.BadLocationException;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * Has the bulk of the implementation of an HTML reader.
 */
public class HtmlReader extends ChatTextReader {
    /**
     * Background color of the text read; white until the handler stores another.
     */
    private Color backgroundColor = Color.white;

    /**
     * Reads the input of the stream and writes it to the
     * output.
     *
     * @throws IOException        There was an error reading or writing.
     * @throws BadLocationException Attempt to insert into an invalid buffer location.
     */
    protected void readLines() throws BadLocationException, IOException {
        // A new delegator for each call. The true argument makes the parser ignore any charset
        // declaration in the document, since the input is already read as characters.
        ParserDelegator parser = new ParserDelegator();
        parser.parse(input, new HtmlTagHandler(this), true);
    }

    /**
     * Gives the handler the reader's inherited line listener.
     */
    static ChatLineListener getOutput(HtmlReader reader) {
        return reader.listener;
    }

    /**
     * Gives the handler the inherited splitter.
     */
    static SchemeFilter getTextSink(HtmlReader reader) {
        return reader.splitter;
    }

    /**
     * Inserts the text through the inherited insertText.
     */
    static void appendText(HtmlReader reader, String text) {
        reader.insertText(text);
    }

    /**
     * This and every other attribute accessor below return the one inherited attribute set, so
     * starting or ending bold, a link or a font change all edit the same set; the name of each
     * accessor only marks which handler call uses it.
     */
    static MutableAttributeSet getBoldAttrs(HtmlReader reader) {
        return reader.attributes;
    }

    static MutableAttributeSet getItalicAttrs(HtmlReader reader) {
        return reader.attributes;
    }

    static MutableAttributeSet getUnderlineAttrs(HtmlReader reader) {
        return reader.attributes;
    }

    static MutableAttributeSet getStrikeAttrs(HtmlReader reader) {
        return reader.attributes;
    }

    static MutableAttributeSet getSubscriptAttrs(HtmlReader reader) {
        return reader.attributes;
    }

    static MutableAttributeSet getSuperscriptAttrs(HtmlReader reader) {
        return reader.attributes;
    }

    /**
     * Inserts the text just as appendText does; nothing extra is added for the line.
     */
    static void appendLine(HtmlReader reader, String text) {
        reader.insertText(text);
    }

    static MutableAttributeSet getLinkAttrs(HtmlReader reader) {
        return reader.attributes;
    }

    static MutableAttributeSet getFontBackgroundAttrs(HtmlReader reader) {
        return reader.attributes;
    }

    static MutableAttributeSet getFontForegroundAttrs(HtmlReader reader) {
        return reader.attributes;
    }

    static MutableAttributeSet getFontFamilyAttrs(HtmlReader reader) {
        return reader.attributes;
    }

    static MutableAttributeSet getFontSizeAttrs(HtmlReader reader) {
        return reader.attributes;
    }

    static MutableAttributeSet getScaledFontSizeAttrs(HtmlReader reader) {
        return reader.attributes;
    }

    /**
     * Stores the color and returns it, so the handler can record it and use it in one expression.
     */
    static Color setBackgroundColor(HtmlReader reader, Color color) {
        reader.backgroundColor = color;
        return color;
    }

    static MutableAttributeSet getBodyAttrs(HtmlReader reader) {
        return reader.attributes;
    }

    /**
     * Returns the last color stored, or white if none was stored.
     */
    static Color getBackgroundColor(HtmlReader reader) {
        return reader.backgroundColor;
    }

    static MutableAttributeSet getEndBoldAttrs(HtmlReader reader) {
        return reader.attributes;
    }

    static MutableAttributeSet getEndItalicAttrs(HtmlReader reader) {
        return reader.attributes;
    }

    static MutableAttributeSet getEndUnderlineAttrs(HtmlReader reader) {
        return reader.attributes;
    }

    static MutableAttributeSet getEndStrikeAttrs(HtmlReader reader) {
        return reader.attributes;
    }

    static MutableAttributeSet getEndSubscriptAttrs(HtmlReader reader) {
        return reader.attributes;
    }

    static MutableAttributeSet getEndSuperscriptAttrs(HtmlReader reader) {
        return reader.attributes;
    }

    static MutableAttributeSet getEndLinkAttrs(HtmlReader reader) {
        return reader.attributes;
    }

    static MutableAttributeSet getEndLinkStyleAttrs(HtmlReader reader) {
        return reader.attributes;
    }

    static MutableAttributeSet getEndFontFamilyAttrs(HtmlReader reader) {
        return reader.attributes;
    }

    static MutableAttributeSet getEndFontSizeAttrs(HtmlReader reader) {
        return reader.attributes;
    }

    static MutableAttributeSet getEndFontBackgroundAttrs(HtmlReader reader) {
        return reader.attributes;
    }

    static MutableAttributeSet getEndFontForegroundAttrs(HtmlReader reader) {
        return reader.attributes;
    }
}
