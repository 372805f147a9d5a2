/*
 * Serializes a range of a ChatDocument either as plain text or as formatted Message tokens,
 * mirroring the reader's token path. Each public write method stores writer, document, start,
 * length and the encoder in fields and then calls writeElements, which walks the element tree of
 * the default root, clips each element overlapping the range and passes it to writeElement. Text
 * elements yield their document text and emoticon elements their stored text, both through
 * writeRun, which writes raw text when the encoder is null and otherwise copies the run's
 * formatting into the Message before adding the text. When a writer and a Message are both set,
 * the encoded Message is written once at the end.
 */
package com.bravirel.ui.richtext.editor;

import com.bravirel.chat.richtext.editor.AttributeUtil;
import com.bravirel.chat.richtext.editor.ChatDocument;
import com.bravirel.chat.richtext.editor.ChatEditorKit;
import com.bravirel.chat.richtext.editor.EmoticonAttribute;
import com.bravirel.chat.richtext.editor.LinkAttribute;
import com.bravirel.f.settings.DebugFlags;
import com.bravirel.jbuddy.html.Message;

import java.awt.Color;
import java.io.IOException;
import java.io.Writer;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.StyleConstants;

public class StyledTextWriter {

    /**
     * Null in token mode, where results stay in the caller's Message.
     */
    protected Writer output;
    /**
     * Null selects plain-text output in writeRun.
     */
    protected Message encoder;
    protected int start;
    protected int length;
    protected ChatDocument document;
    protected String lineSeparator = "\n";

    public String getLineSeparator() {
        return this.lineSeparator;
    }

    public void setLineSeparator(String lineSeparator) {
        this.lineSeparator = lineSeparator;
    }

    public synchronized void writeDocument(Writer writer, ChatDocument document) throws BadLocationException,
                                                                                        IOException {
        // Covers the whole document, from 0 to its current length.
        writeDocumentRange(writer, document, 0, document.getLength());
    }

    public synchronized void writeDocumentRange(Writer writer, ChatDocument document, int start,
                                                int length) throws BadLocationException, IOException {
        this.output = writer;
        this.document = document;
        this.start = start;
        this.length = length;
        // A fresh Message collects the runs; writeElements encodes it to the writer after all
        // elements are visited.
        this.encoder = new Message();
        writeElements();
    }

    public synchronized void writeDocumentPlain(Writer writer, ChatDocument document) throws BadLocationException,
                                                                                             IOException {
        writeDocumentRangePlain(writer, document, 0, document.getLength());
    }

    public synchronized void writeDocumentRangePlain(Writer writer, ChatDocument document, int start,
                                                     int length) throws BadLocationException, IOException {
        this.output = writer;
        this.document = document;
        this.start = start;
        this.length = length;
        // With no encoder, each run's text is written to the writer without formatting.
        this.encoder = null;
        writeElements();
    }

    public synchronized void writeTokens(Message target, ChatDocument document) throws BadLocationException,
                                                                                        IOException {
        writeTokensRange(target, document, 0, document.getLength());
    }

    public synchronized void writeTokensRange(Message target, ChatDocument document, int start,
                                              int length) throws BadLocationException, IOException {
        // Runs are added to the caller's Message; with output null nothing is encoded or written,
        // and the caller reads the Message itself.
        this.encoder = target;
        this.document = document;
        this.start = start;
        this.length = length;
        this.output = null;
        writeElements();
    }

    protected void writeElements() throws BadLocationException, IOException {
        boolean flag = ChatEditorKit.halted;
        // Exclusive end of the requested range.
        int rangeEnd = this.start + this.length;
        // ElementIterator walks the tree depth first, visiting branch elements as well as leaves.
        ElementIterator iterator = new ElementIterator(this.document.getDefaultRootElement());

        for (Element element = iterator.first(); element != null; element = iterator.next()) {
            int elemStart = element.getStartOffset();
            int elemEnd = element.getEndOffset();
            // Keeps only elements overlapping the range and clips them: with start 5 and length
            // 10, rangeEnd is 15, so an element spanning 12 to 20 is written as offset 12, length
            // 3.
            if (elemEnd > this.start && elemStart < rangeEnd) {
                int startPos = Math.max(this.start, elemStart);
                int endPos = Math.min(rangeEnd, elemEnd);
                writeElement(element, startPos, endPos - startPos);
            }

            if (flag) {
                break;
            }
        }

        if (this.encoder != null && this.output != null) {
            this.output.write(this.encoder.encode());
        }

        if (DebugFlags.toggle) {
            ChatEditorKit.halted = !flag;
        }
    }

    protected void writeElement(Element element, int offset, int length) throws BadLocationException,
                                                                              IOException {
        boolean flag = ChatEditorKit.halted;
        String elementName = element.getName();
        // Element names stored at keys indexes 2, 3 and 0 have their clipped document text written
        // as one run.
        if (elementName.equals(keys[2]) || elementName.equals(keys[3]) || elementName.equals(keys[0])) {
            String text = this.document.getText(offset, length);
            writeRun(text, element.getAttributes());
            if (!flag) {
                return;
            }
        }

        // For the name at keys index 1, the emoticon's stored text is written instead of the
        // document content, so clipping does not apply; without an EmoticonAttribute nothing is
        // written.
        if (elementName.equals(keys[1])) {
            EmoticonAttribute iconAttr = AttributeUtil.getEmoticon(element.getAttributes());
            if (iconAttr != null) {
                writeRun(iconAttr.getText(), element.getAttributes());
            }
        }
    }

    private void writeRun(String text, AttributeSet attributes) throws IOException {
        if (this.encoder == null) {
            this.output.write(text);
        } else {
            Color foreground = (Color) attributes.getAttribute(StyleConstants.Foreground);
            // Masking with 16777215 keeps the 24 RGB bits and drops alpha, so opaque red
            // 0xFFFF0000 becomes 0xFF0000; a missing colour becomes -1, which the reader treats as
            // cleared.
            this.encoder.setForeground(foreground == null ? -1 : foreground.getRGB() & 16777215);

            Color background = (Color) attributes.getAttribute(StyleConstants.Background);
            this.encoder.setBackground(background == null ? -1 : background.getRGB() & 16777215);

            // StyleConstants returns Swing's defaults when unset, so every run carries a family
            // and size even if the document never set them.
            String fontFamily = StyleConstants.getFontFamily(attributes);
            this.encoder.setFontFamily(fontFamily);

            int fontSize = StyleConstants.getFontSize(attributes);
            this.encoder.setFontSize(fontSize);

            // Unset boolean styles read as false, so each run states all six flags explicitly.
            this.encoder.setBold(StyleConstants.isBold(attributes));
            this.encoder.setItalic(StyleConstants.isItalic(attributes));
            this.encoder.setStrikeThrough(StyleConstants.isStrikeThrough(attributes));
            this.encoder.setSubscript(StyleConstants.isSubscript(attributes));
            this.encoder.setSuperscript(StyleConstants.isSuperscript(attributes));
            this.encoder.setUnderline(StyleConstants.isUnderline(attributes));

            LinkAttribute styleAttr = AttributeUtil.getLink(attributes);
            // Only the link's URL is carried; with no link the style name is set to null.
            this.encoder.setStyleName(styleAttr == null ? null : styleAttr.getUrl());

            // Added last, after every formatting setter for this run.
            this.encoder.addText(text);
        }
    }

    /**
     * Four element names that writeElement compares against; filled by the static block below.
     */
    private static String[] keys = new String[4];

    static {
        char[][] decoded = {
            "".toCharArray(),
            "".toCharArray(),
            "".toCharArray(),
            "".toCharArray()
        };

        // XOR-decodes each string with a five-value rotating key
        for (int index = 0; index < decoded.length; index++) {
            char[] segment = decoded[index];
            for (int i = 0; i < segment.length; i++) {
                char c = segment[i];
                int mask = switch (i % 5) {
                    case 0 -> 23; case 1 -> 108; case 2 -> 110;
                    case 3 -> 70; default -> 59;
                };
                segment[i] = (char) (c ^ mask);
            }

            keys[index] = new String(segment).intern();
        }
    }
}
