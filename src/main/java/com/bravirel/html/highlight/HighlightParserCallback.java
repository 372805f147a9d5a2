/*
 * Applies the output of the Swing HTML parser to the style attribute sets owned by a
 * SyntaxHighlighter. Each text run is split by a MarkupLexer into token codes: colour and
 * formatting tokens change foreground, bold, italic or underline on attribute sets taken from the
 * highlighter, and plain-text tokens go to its exporter with the plain style. Start and end tags
 * for B, I, U and FONT set and clear the matching attributes on tag-specific sets, BR appends
 * text, and other simple tags may set a keyword colour. The callback keeps no state beyond its
 * highlighter reference, so the order of parser events decides which attributes are set when text
 * is emitted.
 */
package com.bravirel.html.highlight;

import java.awt.Color;
import java.io.CharArrayReader;
import java.io.IOException;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Parser callback which applies HTML tags and escape-sequence formatting
 * to the styles of a {@link SyntaxHighlighter}.
 *
 */
public class HighlightParserCallback extends HTMLEditorKit.ParserCallback {
    /**
     * Highlighter whose static accessors supply every attribute set changed here, the palette, the
     * keyword colour map and the exporter that receives text.
     */
    private final SyntaxHighlighter styles;

    protected HighlightParserCallback(SyntaxHighlighter styles) {
        this.styles = styles;
    }

    public void handleText(char[] data, int pos) {
        CharArrayReader reader = new CharArrayReader(data);
        MarkupLexer lexer = new MarkupLexer(reader);
        try {
            //  the case values are the token codes returned by MarkupLexer.next()
            for (char code = lexer.next(); code != '\uffff'; code = lexer.next()) {
                switch (code) {
                    //  color codes
                    case '\ufffd': {
                        Color[] combos = SyntaxHighlighter.getPalette();
                        // The token value is parsed as a palette index. A non-numeric value or an
                        // index outside the palette throws out of handleText, because only
                        // IOException is caught.
                        Color color = combos[Integer.parseInt(MarkupLexer.getValue(lexer))];
                        StyleConstants.setForeground(SyntaxHighlighter.getPaletteStyle(styles), color);
                    }
                    break;
                    case '\ufffc': {
                        try {
                            // Color.decode accepts forms such as "#FF0000" or "0xFF0000" (red). A
                            // malformed value is ignored and the style keeps its current
                            // foreground.
                            Color color = Color.decode(MarkupLexer.getValue(lexer));
                            StyleConstants.setForeground(SyntaxHighlighter.getHexColorStyle(styles), color);
                        } catch (NumberFormatException e) {
                        }
                    }
                    break;
                    //  escaped formatting codes
                    case '\ufff7': {
                        // The escaped codes work in pairs. The four cases above clear an attribute
                        // on a "non" set, and the next three set it on a separate set.
                        StyleConstants.setUnderline(SyntaxHighlighter.getNonUnderlineStyle(styles), false);
                    }
                    break;
                    case '\ufff9': {
                        StyleConstants.setItalic(SyntaxHighlighter.getNonItalicStyle(styles), false);
                    }
                    break;
                    case '\ufffb': {
                        StyleConstants.setBold(SyntaxHighlighter.getNonBoldStyle(styles), false);
                    }
                    break;
                    case '\ufffa': {
                        StyleConstants.setBold(SyntaxHighlighter.getBoldStyle(styles), true);
                    }
                    break;
                    case '\ufff6': {
                        StyleConstants.setUnderline(SyntaxHighlighter.getUnderlineStyle(styles), true);
                    }
                    break;
                    case '\ufff8': {
                        StyleConstants.setItalic(SyntaxHighlighter.getItalicStyle(styles), true);
                    }
                    break;
                    //  normal text output
                    case '\ufffe': {
                        // This is the only case that produces output. Every other code only
                        // changes attributes.
                        SyntaxHighlighter.getExporter(styles).emitText(MarkupLexer.getValue(lexer), SyntaxHighlighter.getPlainStyle(styles));
                    }
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet a, int pos) {
        // BR returns early, so it never reaches the keyword colour lookup below.
        if (tag == HTML.Tag.BR) {
            SyntaxHighlighter.appendText(styles, "");
            return;
        }
        // Keyword colours are keyed by the tag's string form. A tag with no entry leaves the
        // keyword style unchanged.
        Color c = (Color) SyntaxHighlighter.getKeywordColors().get(tag.toString());
        if (c != null)
            StyleConstants.setForeground(SyntaxHighlighter.getKeywordStyle(styles), c);
    }

    public void handleStartTag(HTML.Tag tag, MutableAttributeSet a, int pos) {
        if (tag == HTML.Tag.B) {
            StyleConstants.setBold(SyntaxHighlighter.getBoldTagStyle(styles), true);
            return;
        }
        if (tag == HTML.Tag.I) {
            StyleConstants.setItalic(SyntaxHighlighter.getItalicTagStyle(styles), true);
            return;
        }
        if (tag == HTML.Tag.U) {
            StyleConstants.setUnderline(SyntaxHighlighter.getUnderlineTagStyle(styles), true);
            return;
        }
        // FONT can carry any mix of color, face and size. Each one is applied on its own, so an
        // invalid color does not block face or size.
        if (tag == HTML.Tag.FONT) {
            String color = (String) a.getAttribute(HTML.Attribute.COLOR);
            if (color != null) {
                try {
                    Color c = Color.decode(color);
                    StyleConstants.setForeground(SyntaxHighlighter.getFontColorStyle(styles), c);
                } catch (NumberFormatException e) {
                }
            }
            String face = (String) a.getAttribute(HTML.Attribute.FACE);
            if (face != null) {
                StyleConstants.setFontFamily(SyntaxHighlighter.getFontFaceStyle(styles), face);
            }
            String size = (String) a.getAttribute(HTML.Attribute.SIZE);
            if (size != null) {
                try {
                    // Only a plain integer is accepted; for example, "14" sets a size of 14. Any
                    // other value leaves the size unchanged.
                    int textSize = Integer.parseInt(size);
                    StyleConstants.setFontSize(SyntaxHighlighter.getFontSizeStyle(styles), textSize);
                } catch (NumberFormatException e) {
                }
            }
        }
    }

    public void handleEndTag(HTML.Tag tag, int pos) {
        // End tags mirror the start tags but write to different attribute sets, so the start-tag
        // sets are never cleared here.
        if (tag == HTML.Tag.B) {
            StyleConstants.setBold(SyntaxHighlighter.getNonBoldTagStyle(styles), false);
            return;
        }
        if (tag == HTML.Tag.I) {
            StyleConstants.setItalic(SyntaxHighlighter.getNonItalicTagStyle(styles), false);
            return;
        }
        if (tag == HTML.Tag.U) {
            StyleConstants.setUnderline(SyntaxHighlighter.getNonUnderlineTagStyle(styles), false);
            return;
        }
        if (tag == HTML.Tag.FONT) {
            // Ending FONT resets family, size 12 and black foreground together, whichever
            // attributes the start tag actually carried.
            StyleConstants.setFontFamily(SyntaxHighlighter.getFontFaceResetStyle(styles), decodeString(""));
            StyleConstants.setFontSize(SyntaxHighlighter.getFontSizeResetStyle(styles), 12);
            StyleConstants.setForeground(SyntaxHighlighter.getFontColorResetStyle(styles), Color.black);
        }
    }

    /**
     * Scramble/de-scramble a string using an XOR combination. The
     * underlying algorithm should consume either form.
     *
     * @param s decoded if previously encoded, encodes otherwise.
     * @return a translated copy of the input.
     */
    private static String decodeString(String s) {
        char[] c = s.toCharArray();
        // The key repeats every five characters; for example, index 7 gives 7 % 5 = 2 and uses
        // 0x7D. XOR with the same key undoes itself.
        for (int i = 0, n = c.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 0x49;
                    break;
                case 1:
                    key = 0x0B;
                    break;
                case 2:
                    key = 0x7D;
                    break;
                case 3:
                    key = 0x70;
                    break;
                default:
                    key = 0x4C;
                    break;
            }
            c[i] = (char) (c[i] ^ key);
        }
        return new String(c);
    }


}
