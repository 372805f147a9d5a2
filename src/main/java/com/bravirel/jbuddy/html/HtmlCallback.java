/*
 * Turns HTML parser events into styled text on an HtmlReader: start tags change the reader's
 * current style, text is appended with that style, and end tags undo the changes. Each start tag
 * pushes an HtmlReaderState snapshot onto the reader's style stack after its changes are made, and
 * each end tag pops one and restores the new top. Content inside HEAD, SCRIPT and TITLE is skipped
 * through the reader's ignoring flag. Block-level end tags only mark a line break as pending on
 * the reader.
 */
package com.bravirel.jbuddy.html;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Callback that is used to process HTML-parser events. 
 */
class HtmlCallback extends HTMLEditorKit.ParserCallback {
    /**
     * Reader whose text is built up and whose style field is changed by each start tag; its
     * ignoring flag, pending-line-break flag and style stack are reached through static HtmlReader
     * accessors.
     */
    private final HtmlReader target;
    
    HtmlCallback(HtmlReader target) {
        this.target = target;
    }
    
    @Override
    public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet a, int pos) {
        // BR is not checked against the ignoring flag, so a BR inside an ignored section still
        // adds a newline.
        if(tag == HTML.Tag.BR) {
            target.appendText("\n");
        }
    }
    
    @Override
    public void handleStartTag(HTML.Tag tag, MutableAttributeSet a, int pos) {
        // While ignoring, no style is changed, but the snapshot at the end of this method is still
        // pushed, so the pop in handleEndTag stays matched.
        if (!HtmlReader.isIgnoring(target)) {
            if (tag == HTML.Tag.A) {
                target.beginLink();
                String href = (String) a.getAttribute(HTML.Attribute.HREF);
                // An A tag without an href gets an empty link value instead of null.
                if (href == null) {
                    href = "";
                }
                target.style.setLink(href);
                target.applyAttributes(a);
            }
            
            // Block elements start a new block here; their end tag sets a pending line break
            // rather than appending one.
            if (tag == HTML.Tag.ADDRESS ||
                tag == HTML.Tag.BLOCKQUOTE ||
                tag == HTML.Tag.DIV ||
                tag == HTML.Tag.P) {
                target.startBlock();
                target.applyAttributes(a);
            }

            if (tag == HTML.Tag.B) {
                target.style.setBold(true);
            }

            if (tag == HTML.Tag.CITE ||
                tag == HTML.Tag.DFN ||
                tag == HTML.Tag.EM ||
                tag == HTML.Tag.VAR) {
                target.style.setItalic(true);
                target.applyAttributes(a);
            }

            if (tag == HTML.Tag.CODE ||
                tag == HTML.Tag.KBD ||
                tag == HTML.Tag.SAMP) {
                target.style.setFontFamily(monospaceFace);
                target.applyAttributes(a);
            }
            
            if (tag == HTML.Tag.FONT) {
                String color = (String) a.getAttribute(HTML.Attribute.COLOR);
                if (color != null) {
                    // The color text is turned into an RGB int by HtmlUtil.parseColor before it is
                    // set as the foreground.
                    int rgb = HtmlUtil.parseColor(color);
                    target.style.setForeground(rgb);
                }
                String face = (String) a.getAttribute(HTML.Attribute.FACE);
                if (face != null) {
                    target.style.setFontFamily(face);
                }
                String size = (String) a.getAttribute(HTML.Attribute.SIZE);
                if (size != null) {
                    try {
                        int n = Integer.parseInt(size);
                        // The FONT size attribute is a size index that HtmlUtil.indexToSize maps
                        // to a font size before it is set.
                        n = HtmlUtil.indexToSize(n);
                        target.style.setFontSize(n);
                    } catch (NumberFormatException ignored) {}
                }
                target.applyAttributes(a);
            }
            
            // Headings start a block and turn on bold; unlike P or DIV, their attributes are not
            // applied.
            if (tag == HTML.Tag.H1 ||
                tag == HTML.Tag.H2 ||
                tag == HTML.Tag.H3 ||
                tag == HTML.Tag.H4 ||
                tag == HTML.Tag.H5 ||
                tag == HTML.Tag.H6) {
                target.startBlock();
                target.style.setBold(true);
            }
            
            if (tag == HTML.Tag.HEAD ||
                tag == HTML.Tag.SCRIPT ||
                tag == HTML.Tag.TITLE) {
                // Text and style handling stay off until the end tag of one of these three
                // elements clears the flag.
                HtmlReader.setIgnoring(target, true);
            }

            if (tag == HTML.Tag.I) {
                target.style.setItalic(true);
            }

            if (tag == HTML.Tag.PRE) {
                target.startBlock();
                target.style.setFontFamily(monospaceFace);
                target.applyAttributes(a);
            }

            if (tag == HTML.Tag.S ||
                tag == HTML.Tag.STRIKE) {
                target.style.setStrikeThrough(true);
            }

            if(tag == HTML.Tag.SPAN) {
                target.applyAttributes(a);
            }
            
            if(tag == HTML.Tag.STRONG) {
                target.style.setBold(true);
                target.applyAttributes(a);
            }

            // SUB and SUP each clear the other, so at most one of the two is set.
            if(tag == HTML.Tag.SUB) {
                target.style.setSubscript(true);
                target.style.setSuperscript(false);
            }

            if(tag == HTML.Tag.SUP) {
                target.style.setSubscript(false);
                target.style.setSuperscript(true);
            }
            
            if(tag == HTML.Tag.U) {
                target.style.setUnderline(true);
            }
        }
        
        // The snapshot is taken after this tag's changes, so the top of the stack always holds the
        // style inside the innermost open element.
        HtmlReaderState style = new HtmlReaderState(target);
        HtmlReader.getStyleStack(target).addLast(style);
    }
    
    @Override
    public void handleEndTag(HTML.Tag tag, int pos) {
        if (tag == HTML.Tag.HEAD ||
            tag == HTML.Tag.SCRIPT ||
            tag == HTML.Tag.TITLE) {
            // Cleared before the check below, so text after the closing tag is handled again.
            HtmlReader.setIgnoring(target, false);
        }
        if (!HtmlReader.isIgnoring(target)) {
            if (tag == HTML.Tag.ADDRESS ||
                tag == HTML.Tag.BLOCKQUOTE ||
                tag == HTML.Tag.DIV ||
                tag == HTML.Tag.H1 ||
                tag == HTML.Tag.H2 ||
                tag == HTML.Tag.H3 ||
                tag == HTML.Tag.H4 ||
                tag == HTML.Tag.H5 ||
                tag == HTML.Tag.H6 ||
                tag == HTML.Tag.P ||
                tag == HTML.Tag.PRE) {
                // Only marks a line break as pending on the reader; no text is appended here.
                HtmlReader.setLineBreakPending(target, true);
            }
        }
        
        // Popping drops this element's snapshot, and restoring the new top brings back the
        // parent's style. For "<b>x<i>y</i>z</b>", the pop at </i> leaves the B snapshot (bold
        // only) on top, so "z" is bold but not italic. If the stack is empty after the pop, the
        // current style is left as it is.
        HtmlReader.getStyleStack(target).removeLast();
        if (!HtmlReader.getStyleStack(target).isEmpty()) {
            HtmlReaderState style = (HtmlReaderState) HtmlReader.getStyleStack(target).getLast();
            style.restore();
        }
    }
    
    @Override
    public void handleText(char[] data,int pos) {
        if (!HtmlReader.isIgnoring(target)) {
            // The whole data array is converted into the appended text.
            String text = new String(data);
            target.appendText(text);
        }
    }
    
    /**
     * Font family set for CODE, KBD, SAMP and PRE; it is computed once in the static initializer
     * below.
     */
    private static String monospaceFace;

    // Decodes the obfuscated face name.
    static {
        char[] s = "".toCharArray();
        for (int i = 0; i < s.length; i++) {
            switch (i % 5) {
                case 0: s[i] ^= 57; break;
                case 1: s[i] ^= 30; break;
                case 2: s[i] ^= 103; break;
                case 3: s[i] ^= 38; break;
                default: s[i] ^= 109; break;
            }
        }
        monospaceFace = new String(s).intern();
    }
}
