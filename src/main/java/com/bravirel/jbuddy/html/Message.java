package com.bravirel.jbuddy.html;

import java.util.ArrayList;
import java.util.List;

/**
 * A styled message: text runs and the style changes between them, as tokens (see
 * {@link MessageIterator} for their types). A setter adds a token only when it changes the style.
 */
public class Message {
    final List types = new ArrayList();
    final List values = new ArrayList();
    private final MessageIterator state = new MessageIterator(this);

    MessageIterator state() {
        return state;
    }

    void add(int type, Object value) {
        if (type != 101 && value.equals(state.value(type))) {
            return;
        }
        types.add(Integer.valueOf(type));
        values.add(value);
        state.apply(type, value);
    }

    public void addText(String text) {
        if (text != null && text.length() > 0) {
            add(101, text);
        }
    }

    /** Replaces the whole message by the plain text. */
    public void setText(String text) {
        types.clear();
        values.clear();
        state.reset();
        addText(text);
    }

    public void setBold(boolean on) {
        add(201, Boolean.valueOf(on));
    }

    public void setItalic(boolean on) {
        add(202, Boolean.valueOf(on));
    }

    public void setStrikeThrough(boolean on) {
        add(203, Boolean.valueOf(on));
    }

    public void setSubscript(boolean on) {
        add(204, Boolean.valueOf(on));
    }

    public void setSuperscript(boolean on) {
        add(205, Boolean.valueOf(on));
    }

    public void setUnderline(boolean on) {
        add(206, Boolean.valueOf(on));
    }

    /** Text colour as 0xRRGGBB, -1 for none. */
    public void setForeground(int rgb) {
        add(301, Integer.valueOf(rgb));
    }

    public void setBackground(int rgb) {
        add(302, Integer.valueOf(rgb));
    }

    public void setFontFamily(String face) {
        add(303, face == null ? "" : face);
    }

    public void setFontSize(int size) {
        add(304, Integer.valueOf(size));
    }

    public void setStyleName(String name) {
        add(305, name == null ? "" : name);
    }

    /** Link target of the text that follows, "" for none. */
    public void setLink(String href) {
        add(306, href == null ? "" : href);
    }

    /** The message as HTML. */
    public String encode() {
        return MessageCodec.getInstance().encode(this);
    }
}
