/*
 * Writes a styled chat document out as HTML. writeRange resets the writer's state, writes the
 * opening strings and runs the superclass walk. It then closes any open link and style tags and
 * writes the closing strings. writeElement sends the text of text and emoticon elements to
 * writeText. writeText writes font changes, then style tag changes, then link changes, then the
 * escaped text. The fields currentAttrs, currentFlags and currentLink record what is already open,
 * so each run writes only what differs from the run before it.
 */
package com.bravirel.html.rich;

import com.bravirel.chat.richtext.editor.AttributeUtil;
import com.bravirel.chat.richtext.editor.ChatTextWriter;
import com.bravirel.chat.richtext.editor.EmoticonAttribute;
import com.bravirel.chat.richtext.editor.LinkAttribute;

import java.awt.Color;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Has the bulk of the implementation of an HTML writer.
 */
public class HtmlWriter extends ChatTextWriter {
    /**
     * Integer code to indicate the style of the text
     */
    private static final int BOLD = 1;

    /**
     * Integer code to indicate the style of the text
     */
    private static final int ITALIC = 1 << 1;

    /**
     * Integer code to indicate the style of the text
     */
    private static final int UNDERLINE = 1 << 2;

    /**
     * Integer code to indicate the style of the text
     */
    private static final int SUBSCRIPT = 1 << 3;

    /**
     * Integer code to indicate the style of the text
     */
    private static final int SUPERSCRIPT = 1 << 4;

    /**
     * Integer code to indicate the style of the text
     */
    private static final int STRIKETHROUGH = 1 << 5;

    /**
     * The current link being written.
     */
    private LinkAttribute currentLink;

    /**
     * The current attribute keys and values by style
     * constant
     */
    private Map currentAttrs = new HashMap();

    /**
     * The flags to indicate the current styles.
     */
    private int currentFlags;

    /**
     * Gets the color as an HTML color out of the native
     * color
     */
    protected static String toHexColor(Color c) {
        // skip the alpha
        String s = Integer.toHexString(c.getRGB() & 0xffffff);
        StringBuffer buf = new StringBuffer(6 + 1);
        buf.append("");
        // Alpha is masked off before conversion, so Color(0,255,0) gives getRGB() & 0xffffff =
        // 0x00ff00 and the string "ff00" of length 4; the loop then appends one pad piece for each
        // of the two missing digits.
        int offset = s.length();
        while (offset < 6) {
            buf.append("");
            offset++;
        }
        buf.append(s);
        return buf.toString();
    }

    /**
     * Escape the HTML in the string buffer
     */
    protected static String escapeHtml(String s) {
        int n = s.length();
        // The buffer starts at twice the input length so that replacements can grow the text
        // without an early resize; only the five characters listed are replaced, and all others
        // are copied unchanged.
        StringBuffer sb = new StringBuffer(n * 2);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            switch (c) {
                case '&':
                    sb.append(decryptString(""));
                    break;
                case '<':
                    sb.append(decryptString(""));
                    break;
                case '>':
                    sb.append(decryptString(""));
                    break;
                case '"':
                    sb.append(decryptString(""));
                    break;
                case '\n':
                    sb.append(decryptString(""));
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }

        String result = sb.toString();
        return result;
    }

    /**
     * Gets the style flags from the style constants
     */
    protected static int styleFlags(AttributeSet attrs) {
        // Each flag is a separate bit, so several styles combine into one int; for example, bold
        // plus underline gives 1 | 4 = 5.
        int flags = 0;
        if (StyleConstants.isBold(attrs))
            flags |= BOLD;
        if (StyleConstants.isItalic(attrs))
            flags |= ITALIC;
        if (StyleConstants.isUnderline(attrs))
            flags |= UNDERLINE;
        if (StyleConstants.isStrikeThrough(attrs))
            flags |= STRIKETHROUGH;
        if (StyleConstants.isSubscript(attrs))
            flags |= SUBSCRIPT;
        if (StyleConstants.isSuperscript(attrs))
            flags |= SUPERSCRIPT;
        return flags;
    }

    /**
     * Writes out all paragraphs in the document
     *
     * @throws IOException        There was an error reading or writing.
     * @throws BadLocationException Attempt to insert into an invalid buffer location.
     */
    protected void writeRange() throws BadLocationException, IOException {
        // Clearing state first makes a second write start fresh; stale font values left in
        // currentAttrs would otherwise suppress the first font tag of the new output.
        currentAttrs.clear();
        currentFlags = 0;
        currentLink = null;
        output.write(decryptString(""));
        output.write(decryptString(""));
        super.writeRange();
        // Passing an empty set makes writeLink treat the link as null, which closes any open link;
        // the styles still on are then closed, after the link.
        writeLink(SimpleAttributeSet.EMPTY);
        closeTags(currentFlags);
        output.write(decryptString(""));
        output.write(decryptString(""));
    }

    protected void writeElement(Element elem, int offset, int length) throws BadLocationException, IOException {
        // Three element names carry text read from the document range, and one name carries an
        // emoticon; elements with any other name write nothing.
        String name = elem.getName();
        if (name.equals(decryptString(""))
                || name.equals(decryptString("")) || name.equals(decryptString(""))) {
            writeText(document.getText(offset, length), elem.getAttributes());
        } else if (name.equals(decryptString(""))) {
            EmoticonAttribute attr = AttributeUtil.getEmoticon(elem.getAttributes());
            // An emoticon element with no emoticon attribute is skipped, so no text is written for
            // it.
            if (attr != null) {
                writeText(attr.getText(), elem.getAttributes());
            }
        }
    }

    private void writeText(String text, AttributeSet attrs) throws IOException {
        // This call order sets how the output nests: font tag first, then style tags, then the
        // link, then the text.
        writeFontAttrs(attrs);
        writeStyleChanges(attrs);
        writeLink(attrs);
        output.write(escapeHtml(text));
    }

    private void writeFontAttrs(AttributeSet sss) throws IOException {
        // start by getting current values
        Map temp = new HashMap();
        // Takes the four font values of this run; a missing background counts as white, so runs
        // without one compare equal to each other.
        temp.put(StyleConstants.FontFamily, StyleConstants.getFontFamily(sss));
        temp.put(StyleConstants.Foreground, StyleConstants.getForeground(sss));
        Object bg = sss.getAttribute(StyleConstants.Background);
        if (bg == null) {
            bg = Color.white;
        }
        temp.put(StyleConstants.Background, bg);
        int size = StyleConstants.getFontSize(sss);
        temp.put(StyleConstants.FontSize, new Integer(size));
        // now build a list of the changed items
        List list = new LinkedList();
        Set changed = temp.entrySet();
        for (Iterator iter = changed.iterator(); iter.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iter.next();
            Object key = entry.getKey();
            Object value = entry.getValue();
            Object oldValue = currentAttrs.get(key);
            // After a reset currentAttrs is empty, so on the first run all four values count as
            // changed and are written.
            if (oldValue == null || !value.equals(oldValue)) {
                currentAttrs.put(key, value);
                list.add(entry);
            }
        }
        // and update as necessary
        currentAttrs = temp;
        StringBuffer buf = new StringBuffer();
        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iter.next();
            Object key = entry.getKey();
            Object value = entry.getValue();
            String id = null;
            Object iv = null;

            // Each changed entry is turned into an attribute name and value; both colors are
            // written as hex through toHexColor.
            if (key.equals(StyleConstants.Background)) {
                id = decryptString("");
                iv = toHexColor((Color) value);
            } else if (key.equals(StyleConstants.FontFamily)) {
                id = decryptString("");
                iv = (String) value;
            } else if (key.equals(StyleConstants.FontSize)) {
                int istd = ((Integer) value).intValue();
                int isstd = FontSizes.toHtmlSize(istd);
                // The code treats -1 from toHtmlSize as having no matching HTML size, and then
                // writes the point size itself under a different attribute name.
                if (isstd == -1) {
                    id = decryptString("");
                    iv = new Integer(istd);
                } else {
                    id = decryptString("");
                    iv = new Integer(isstd);
                }
            } else if (key.equals(StyleConstants.Foreground)) {
                id = decryptString("");
                iv = toHexColor((Color) value);
            }
            if (id == null) {
                continue;
            }
            // write out the value
            buf.append(" ");
            buf.append(id);
            buf.append(decryptString(""));
            buf.append(iv);
            buf.append("");
        }
        // and see if we need to open the font tag
        if (buf.length() != 0) {
            output.write(decryptString(""));
            output.write(buf.toString());
            output.write("");
        }
    }

    private void writeLink(AttributeSet sss) throws IOException {
        LinkAttribute link = AttributeUtil.getLink(sss);
        // Returns early when there is still no link, or the link equals the one already open;
        // otherwise the old link is closed and the new one, if any, is opened with its URL
        // escaped.
        if ((link == null && currentLink == null) || (link != null && currentLink != null && link.equals(currentLink))) {
            return;
        }
        // we're moving to a new link
        if (currentLink != null) {
            output.write(decryptString(""));
        }
        if (link != null) {
            output.write(decryptString(""));
            output.write(escapeHtml(link.getUrl()));
            output.write(decryptString(""));
        }
        // Recording the link here is what lets the next call compare against it; a null link means
        // the next call only needs to open.
        currentLink = link;
    }

    private void writeStyleChanges(AttributeSet set) throws IOException {
        // For each style bit, an on-to-off change adds it to closeTags and an off-to-on change
        // adds it to openTags; for example, current 3 (bold, italic) and new 6 (italic, underline)
        // close bold and open underline.
        int newFlags = styleFlags(set);
        int openTags = 0;
        int closeTags = 0;
        if ((currentFlags & BOLD) != 0) {
            // turn it off?
            if ((newFlags & BOLD) == 0) {
                closeTags |= BOLD;
            }
        } else {
            // turn it on?
            if ((newFlags & BOLD) != 0) {
                openTags |= BOLD;
            }
        }
        if ((currentFlags & ITALIC) != 0) {
            // turn it off?
            if ((newFlags & ITALIC) == 0) {
                closeTags |= ITALIC;
            }
        } else {
            // turn it on?
            if ((newFlags & ITALIC) != 0) {
                openTags |= ITALIC;
            }
        }
        if ((currentFlags & STRIKETHROUGH) != 0) {
            // turn it off?
            if ((newFlags & STRIKETHROUGH) == 0) {
                closeTags |= STRIKETHROUGH;
            }
        } else {
            // turn it on?
            if ((newFlags & STRIKETHROUGH) != 0) {
                openTags |= STRIKETHROUGH;
            }
        }
        if ((currentFlags & SUBSCRIPT) != 0) {
            // turn it off?
            if ((newFlags & SUBSCRIPT) == 0) {
                closeTags |= SUBSCRIPT;
            }
        } else {
            // turn it on?
            if ((newFlags & SUBSCRIPT) != 0) {
                openTags |= SUBSCRIPT;
            }
        }
        if ((currentFlags & SUPERSCRIPT) != 0) {
            // turn it off?
            if ((newFlags & SUPERSCRIPT) == 0) {
                closeTags |= SUPERSCRIPT;
            }
        } else {
            // turn it on?
            if ((newFlags & SUPERSCRIPT) != 0) {
                openTags |= SUPERSCRIPT;
            }
        }
        // underline is handled last
        if ((currentFlags & UNDERLINE) != 0) {
            // turn it off?
            if ((newFlags & UNDERLINE) == 0) {
                closeTags |= UNDERLINE;
            } else {
                // underline stays on: close and open
                // only the other changed tags.
                if (closeTags != 0) {
                    closeTags(closeTags);
                }
                if (openTags != 0) {
                    openTags(openTags);
                }
                // set the current flags and return
                currentFlags = newFlags;
                return;
            }
        }
        // turn on underline?
        if ((newFlags & UNDERLINE) != 0) {
            openTags |= UNDERLINE;
        }
        // close and open the changed tags
        if (closeTags != 0) {
            closeTags(closeTags);
        }
        if (openTags != 0) {
            openTags(openTags);
        }
        // set the new flags
        currentFlags = newFlags;
    }

    /**
     * Close tags are written in the fixed order bold, italic, strikethrough, subscript,
     * superscript, underline, whatever order the styles were opened in.
     */
    private void closeTags(int flags) throws IOException {
        if (flags == 0) {
            return;
        }
        if ((flags & BOLD) != 0) {
            output.write(decryptString(""));
        }
        if ((flags & ITALIC) != 0) {
            output.write(decryptString(""));
        }
        if ((flags & STRIKETHROUGH) != 0) {
            output.write(decryptString(""));
        }
        if ((flags & SUBSCRIPT) != 0) {
            output.write(decryptString(""));
        }
        if ((flags & SUPERSCRIPT) != 0) {
            output.write(decryptString(""));
        }
        if ((flags & UNDERLINE) != 0) {
            output.write(decryptString(""));
        }
    }

    /**
     * Open tags are written in the same fixed order that closeTags uses.
     */
    private void openTags(int flags) throws IOException {
        if (flags == 0) {
            return;
        }
        if ((flags & BOLD) != 0) {
            output.write(decryptString(""));
        }
        if ((flags & ITALIC) != 0) {
            output.write(decryptString(""));
        }
        if ((flags & STRIKETHROUGH) != 0) {
            output.write(decryptString(""));
        }
        if ((flags & SUBSCRIPT) != 0) {
            output.write(decryptString(""));
        }
        if ((flags & SUPERSCRIPT) != 0) {
            output.write(decryptString(""));
        }
        if ((flags & UNDERLINE) != 0) {
            output.write(decryptString(""));
        }
    }

    /**
     * Uses the same XOR scheme as the tag handler but with the constants 106, 52, 7, 68 and 7, so
     * positions 2 and 4 share the same key.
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
                    xor = 106;
                    break;
                case 1:
                    xor = 52;
                    break;
                case 2:
                    xor = 7;
                    break;
                case 3:
                    xor = 68;
                    break;
                default:
                    xor = 7;
            }
            chars[i] = (char) (c ^ xor);
        }
        return new String(chars);
    }
}
