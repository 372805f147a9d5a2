/*
 * Holds the current style of a message and walks its token lists. Message keeps one instance as
 * live state: it calls apply on each token it appends and value to skip changes that do nothing. A
 * freshly built instance replays the tokens from the start instead, where hasNext moves the cursor
 * and folds each token into the style. Flags sit in a BitSet at their own type numbers, and the
 * other style types have fields in which -1 or "" means unset.
 */
package com.bravirel.jbuddy.html;

import java.util.BitSet;

/**
 * Walks the tokens of a {@link Message}: {@link #hasNext()} moves to the next token and applies it
 * to the style state. Token types: 101 text; 201-206 bold, italic, strike-through, subscript,
 * superscript, underline; 301-306 foreground, background, font family, font size, style name, link.
 */
public class MessageIterator {
    private final Message message;
    /**
     * Starts before the first token, so the first hasNext lands on index 0.
     */
    private int index = -1;
    private final BitSet flags = new BitSet();
    private int foreground;
    private int background;
    private String fontFamily;
    private int fontSize;
    private String styleName;
    private String link;

    public MessageIterator(Message message) {
        this.message = message;
        reset();
    }

    /**
     * Clears only the style; the cursor index stays where it is.
     */
    void reset() {
        flags.clear();
        foreground = -1;
        background = -1;
        fontFamily = "";
        fontSize = -1;
        styleName = "";
        link = "";
    }

    /**
     * Advancing and applying happen in one step, so getType and getText are valid only after
     * hasNext has returned true. Text tokens (101) pass through apply without changing the style.
     */
    public boolean hasNext() {
        if (index + 1 >= message.types.size()) {
            return false;
        }
        index++;
        apply(getType(), message.values.get(index));
        return true;
    }

    void apply(int type, Object value) {
        // Any type from 201 to 299 is stored as a flag at its own bit.
        if (type > 200 && type < 300) {
            flags.set(type, ((Boolean) value).booleanValue());
        } else if (type == 301) {
            foreground = ((Integer) value).intValue();
        } else if (type == 302) {
            background = ((Integer) value).intValue();
        } else if (type == 303) {
            fontFamily = (String) value;
        } else if (type == 304) {
            fontSize = ((Integer) value).intValue();
        } else if (type == 305) {
            styleName = (String) value;
        } else if (type == 306) {
            link = (String) value;
        }
    }

    /** The current value of a style token type. */
    Object value(int type) {
        switch (type) {
            case 301: return Integer.valueOf(foreground);
            case 302: return Integer.valueOf(background);
            case 303: return fontFamily;
            case 304: return Integer.valueOf(fontSize);
            case 305: return styleName;
            case 306: return link;
            // Types outside 301-306, text included, fall through to the flag lookup, which gives
            // false for a bit that was never set.
            default: return Boolean.valueOf(flags.get(type));
        }
    }

    BitSet getFlags() {
        // Returns a copy, so a Segment keeps its run's flags while this iterator moves on.
        return (BitSet) flags.clone();
    }

    public int getType() {
        return ((Integer) message.types.get(index)).intValue();
    }

    public String getText() {
        return getType() == 101 ? (String) message.values.get(index) : null;
    }

    public boolean isBold() {
        return flags.get(201);
    }

    public boolean isItalic() {
        return flags.get(202);
    }

    public boolean isStrikeThrough() {
        return flags.get(203);
    }

    public boolean isSubscript() {
        return flags.get(204);
    }

    public boolean isSuperscript() {
        return flags.get(205);
    }

    public boolean isUnderline() {
        return flags.get(206);
    }

    public int getForeground() {
        return foreground;
    }

    public int getBackground() {
        return background;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public int getFontSize() {
        return fontSize;
    }

    public String getStyleName() {
        return styleName;
    }

    public String getLink() {
        return link;
    }
}
