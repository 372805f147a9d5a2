/*
 * Handles HTML parser events for a small subset of tags, B, I, U and FONT, and changes the
 * HtmlReader's style for each. Text is not appended directly but handed to TextParser together
 * with the current style. Like HtmlCallback, every start tag pushes an HtmlReaderState snapshot
 * and every end tag pops one and restores the new top.
 */
package com.bravirel.jbuddy.html;

import java.io.CharArrayReader;
import java.io.IOException;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Callback for HTML-parser
 */
public class StyleCallback extends HTMLEditorKit.ParserCallback {
    private final HtmlReader context;
    
    protected StyleCallback(HtmlReader p) {
        this.context = p;
    }
    
    @Override
    public void handleText(char[] data,int pos) {
        // The whole data array is parsed, and an IOException from the parse drops that text
        // without any error.
        CharArrayReader reader = new CharArrayReader(data);
        try {
            TextParser.getInstance().parse(context.style, reader);
        } catch(IOException ignored) {}
    }
    
    @Override
    public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet a, int pos) {
        // BR appends a newline directly instead of going through TextParser.
        if(tag == HTML.Tag.BR) {
            context.appendText("\n");
        }
    }
    
    @Override
    public void handleStartTag(HTML.Tag tag, MutableAttributeSet a, int pos) {
        if(tag == HTML.Tag.B) {
            context.style.setBold(true);
        }
        
        if(tag == HTML.Tag.I) {
            context.style.setItalic(true);
        }

        if(tag == HTML.Tag.U) {
            context.style.setUnderline(true);
        }
        
        if(tag == HTML.Tag.FONT) {
            String color = (String) a.getAttribute(HTML.Attribute.COLOR);
            if(color != null) {
                int rgb = HtmlUtil.parseColor(color);
                context.style.setForeground(rgb);
            }
            String face = (String) a.getAttribute(HTML.Attribute.FACE);
            if(face != null) {
                context.style.setFontFamily(face);
            }
            String size = (String) a.getAttribute(HTML.Attribute.SIZE);
            if(size != null) {
                try {
                    // Unlike HtmlCallback, the size is set as written, without indexToSize, and a
                    // size that is not an integer is skipped.
                    int n = Integer.parseInt(size);
                    context.style.setFontSize(n);
                } catch(NumberFormatException ignored) {}
            }
        }
        // Pushed for every start tag, including tags with no effect, so the pop in handleEndTag
        // stays matched.
        HtmlReaderState style = new HtmlReaderState(context);
        HtmlReader.getStyleStack(context).addLast(style);
    }
    
    @Override
    public void handleEndTag(HTML.Tag tag, int pos) {
        // If the stack is empty after the pop, the current style is left unchanged.
        HtmlReader.getStyleStack(context).removeLast();
        if(!HtmlReader.getStyleStack(context).isEmpty()) {
            HtmlReaderState style = (HtmlReaderState) HtmlReader.getStyleStack(context).getLast();
            style.restore();
        }
    }
}
