/*
 * Converts HTML parser events into text attributes held by an HtmlReader. The Swing HTML parser
 * calls handleStartTag, handleEndTag, handleSimpleTag and handleText on this callback. Each
 * handler turns on or sets one attribute in an attribute set fetched from the reader through its
 * static accessors. Start tags turn a style on in one set, and the matching end tag turns it off
 * in a separate end set. Text goes to the reader's text sink together with the reader's output.
 */
package com.bravirel.html.rich;

import com.bravirel.chat.richtext.editor.AttributeKeys;
import com.bravirel.chat.richtext.editor.AttributeUtil;
import com.bravirel.chat.richtext.editor.LinkAttribute;

import java.awt.Color;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Parser callback that turns the HTML tags into text
 * attributes of the reader.
 */
public class HtmlTagHandler extends HTMLEditorKit.ParserCallback {
    /**
     * Reader whose attribute sets, text sink and output every callback reads or changes; set once
     * by the constructor.
     */
    private final HtmlReader owner;

    protected HtmlTagHandler(HtmlReader reader) {
        owner = reader;
    }

    public void handleText(char[] data, int startOffset) {
        // Copies the whole char array into a string; the start offset is not used.
        HtmlReader.getTextSink(owner).emitText(new String(data), HtmlReader.getOutput(owner));
    }

    public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attrSet, int startOffset) {
        // BR is the only simple tag handled, and it appends an empty string through the reader;
        // every other simple tag is ignored.
        if (tag == HTML.Tag.BR) {
            HtmlReader.appendText(owner, "");
        }
    }

    public void handleStartTag(HTML.Tag tag, MutableAttributeSet attrSet, int startOffset) {
        // Each formatting start tag sets its flag to true in the reader's own set for that tag;
        // tags not listed here fall through with no effect.
        if (tag == HTML.Tag.B) {
            StyleConstants.setBold(HtmlReader.getBoldAttrs(owner), true);
        } else if (tag == HTML.Tag.I) {
            StyleConstants.setItalic(HtmlReader.getItalicAttrs(owner), true);
        } else if (tag == HTML.Tag.U) {
            StyleConstants.setUnderline(HtmlReader.getUnderlineAttrs(owner), true);
        } else if (tag == HTML.Tag.STRIKE) {
            StyleConstants.setStrikeThrough(HtmlReader.getStrikeAttrs(owner), true);
        } else if (tag == HTML.Tag.SUB) {
            StyleConstants.setSubscript(HtmlReader.getSubscriptAttrs(owner), true);
        } else if (tag == HTML.Tag.SUP) {
            StyleConstants.setSuperscript(HtmlReader.getSuperscriptAttrs(owner), true);
        } else if (tag == HTML.Tag.P) {
            HtmlReader.appendLine(owner, "");
        } else if (tag == HTML.Tag.A) {
            // A tag with no href is ignored, so no link attribute is set and later text stays
            // unlinked.
            String href = (String) attrSet.getAttribute(HTML.Attribute.HREF);
            if (href == null) {
                return;
            }
            LinkAttribute link = new LinkAttribute(href);
            AttributeUtil.setLink(HtmlReader.getLinkAttrs(owner), link);
        } else if (tag == HTML.Tag.FONT) {
            // Each FONT attribute is handled on its own, and a value that fails to parse is
            // swallowed so the rest still apply; Color.decode accepts forms such as "#ff0000" or
            // "0xff0000", both giving red.
            String bgc = (String) attrSet.getAttribute(decryptString(""));
            if (bgc != null) {
                try {
                    Color c = Color.decode(bgc);
                    StyleConstants.setBackground(HtmlReader.getFontBackgroundAttrs(owner), c);
                } catch (NumberFormatException nfe) {
                }
            }
            String fc = (String) attrSet.getAttribute(HTML.Attribute.COLOR);
            if (fc != null) {
                try {
                    Color c = Color.decode(fc);
                    StyleConstants.setForeground(HtmlReader.getFontForegroundAttrs(owner), c);
                } catch (NumberFormatException nfe) {
                }
            }
            String ff = (String) attrSet.getAttribute(HTML.Attribute.FACE);
            if (ff != null) {
                StyleConstants.setFontFamily(HtmlReader.getFontFamilyAttrs(owner), ff);
            }
            // Read as an absolute point size, so a value of "14" sets 14 points directly, with no
            // mapping.
            String fs = (String) attrSet.getAttribute(decryptString(""));
            if (fs != null) {
                try {
                    int size = Integer.parseInt(fs);
                    StyleConstants.setFontSize(HtmlReader.getFontSizeAttrs(owner), size);
                } catch (NumberFormatException nfe) {
                }
            }
            // SIZE holds an HTML size number, which FontSizes.toPointSize maps to points before it
            // is stored; returning when it is absent ends the method, since nothing else follows
            // in this branch.
            String sass = (String) attrSet.getAttribute(HTML.Attribute.SIZE);
            if (sass == null) {
                return;
            }
            try {
                int ssize = Integer.parseInt(sass);
                int isize = FontSizes.toPointSize(ssize);
                StyleConstants.setFontSize(HtmlReader.getScaledFontSizeAttrs(owner), isize);
            } catch (NumberFormatException nfe) {
            }
        } else if (tag == HTML.Tag.BODY) {
            String bg = (String) attrSet.getAttribute(HTML.Attribute.BGCOLOR);
            if (bg != null) {
                try {
                    // The body color is stored on the reader and then read back, because the FONT
                    // end tag restores the font background from that same stored color.
                    HtmlReader.setBackgroundColor(owner, Color.decode(bg));
                    StyleConstants.setBackground(HtmlReader.getBodyAttrs(owner), HtmlReader.getBackgroundColor(owner));
                } catch (NumberFormatException nfe) {
                }
            }
        }
    }

    public void handleEndTag(HTML.Tag tag, int startOffset) {
        // End tags set the same flags to false, but in the reader's separate end sets, so the
        // start sets keep their values.
        if (tag == HTML.Tag.B) {
            StyleConstants.setBold(HtmlReader.getEndBoldAttrs(owner), false);
        } else if (tag == HTML.Tag.I) {
            StyleConstants.setItalic(HtmlReader.getEndItalicAttrs(owner), false);
        } else if (tag == HTML.Tag.U) {
            StyleConstants.setUnderline(HtmlReader.getEndUnderlineAttrs(owner), false);
        } else if (tag == HTML.Tag.STRIKE) {
            StyleConstants.setStrikeThrough(HtmlReader.getEndStrikeAttrs(owner), false);
        } else if (tag == HTML.Tag.SUB) {
            StyleConstants.setSubscript(HtmlReader.getEndSubscriptAttrs(owner), false);
        } else if (tag == HTML.Tag.SUP) {
            StyleConstants.setSuperscript(HtmlReader.getEndSuperscriptAttrs(owner), false);
        } else if (tag == HTML.Tag.A) {
            HtmlReader.getEndLinkAttrs(owner).removeAttribute(decryptString(""));
            // Closing a link removes two attributes, one of them AttributeKeys.LINK_KEY, from two
            // different end sets.
            HtmlReader.getEndLinkStyleAttrs(owner).removeAttribute(AttributeKeys.LINK_KEY);
        } else if (tag == HTML.Tag.FONT) {
            // Closing FONT resets the family to a decoded name, the size to 12, the background to
            // the reader's stored body background and the foreground to black, whatever the FONT
            // tag set.
            StyleConstants.setFontFamily(HtmlReader.getEndFontFamilyAttrs(owner), decryptString(""));
            StyleConstants.setFontSize(HtmlReader.getEndFontSizeAttrs(owner), 12);
            StyleConstants.setBackground(HtmlReader.getEndFontBackgroundAttrs(owner), HtmlReader.getBackgroundColor(owner));
            StyleConstants.setForeground(HtmlReader.getEndFontForegroundAttrs(owner), Color.black);
        }
    }

    /**
     * XORs each character with one of five constants chosen by index modulo 5, so index 7 uses the
     * constant at position 2, which is 27; applying the same XOR twice gives back the input.
     */
    private static String decryptString(String s) {
        char[] chars = s.toCharArray();
        int len = chars.length;
        for (int i = 0; i < len; ++i) {
            char c = chars[i];
            int xor = 0;
            int modi = i % 5;
            switch (modi) {
                case 0:
                    xor = 64;
                    break;
                case 1:
                    xor = 49;
                    break;
                case 2:
                    xor = 27;
                    break;
                case 3:
                    xor = 66;
                    break;
                default:
                    xor = 81;
            }
            chars[i] = (char) (c ^ xor);
        }
        return new String(chars);
    }
}
