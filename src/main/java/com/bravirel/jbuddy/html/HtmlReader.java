package com.bravirel.jbuddy.html;

import java.io.IOException;
import java.io.Reader;
import java.util.LinkedList;
import java.util.StringTokenizer;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * Reads HTML into a {@link Message}: the {@link HtmlCallback} turns tags into style changes of the
 * message and hands the text on; blocks start on a new line.
 */
class HtmlReader {
    /** The message being read into. */
    final Message style;
    private final LinkedList styleStack = new LinkedList();
    private boolean ignoring;
    private boolean lineBreakPending;
    private boolean lineStart = true;

    HtmlReader(Message target) {
        this.style = target;
    }

    void read(Reader in) throws IOException {
        new ParserDelegator().parse(in, new HtmlCallback(this), true);
    }

    static boolean isIgnoring(HtmlReader r) {
        return r.ignoring;
    }

    static void setIgnoring(HtmlReader r, boolean ignoring) {
        r.ignoring = ignoring;
    }

    static LinkedList getStyleStack(HtmlReader r) {
        return r.styleStack;
    }

    static void setLineBreakPending(HtmlReader r, boolean pending) {
        r.lineBreakPending = pending;
    }

    void appendText(String text) {
        breakLine();
        style.addText(text);
        lineStart = text.endsWith("\n");
    }

    private void breakLine() {
        if (lineBreakPending && !lineStart) {
            style.addText("\n");
            lineStart = true;
        }
        lineBreakPending = false;
    }

    /** A block starts on a line of its own. */
    void startBlock() {
        lineBreakPending = true;
    }

    /** A link ends the one before it and starts after a pending line break. */
    void beginLink() {
        style.setLink("");
        breakLine();
    }

    /** Applies the CSS of a tag's style attribute. */
    void applyAttributes(MutableAttributeSet a) {
        String css = (String) a.getAttribute(HTML.Attribute.STYLE);
        if (css == null) {
            return;
        }
        for (StringTokenizer t = new StringTokenizer(css, ";"); t.hasMoreTokens(); ) {
            String rule = t.nextToken();
            int colon = rule.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String name = rule.substring(0, colon).trim().toLowerCase();
            String value = rule.substring(colon + 1).trim();
            if (name.equals("color")) {
                style.setForeground(HtmlUtil.parseColor(value));
            } else if (name.equals("background-color")) {
                style.setBackground(HtmlUtil.parseColor(value));
            } else if (name.equals("font-family")) {
                style.setFontFamily(value);
            } else if (name.equals("font-size") && value.endsWith("pt")) {
                try {
                    style.setFontSize(Integer.parseInt(value.substring(0, value.length() - 2).trim()));
                } catch (NumberFormatException ignored) {
                }
            } else if (name.equals("font-weight")) {
                style.setBold(value.equalsIgnoreCase("bold"));
            } else if (name.equals("font-style")) {
                style.setItalic(value.equalsIgnoreCase("italic"));
            } else if (name.equals("text-decoration")) {
                style.setUnderline(value.indexOf("underline") >= 0);
                style.setStrikeThrough(value.indexOf("line-through") >= 0);
            }
        }
    }
}
