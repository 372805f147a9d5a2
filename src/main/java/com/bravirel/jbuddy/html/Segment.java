/*
 * Snapshot of an iterator's position: the text and every style value are copied in the
 * constructor, so the segment keeps them after the iterator moves on. The flags are a cloned
 * BitSet left open to package code, and the text is null if the iterator stood on a style token.
 */
package com.bravirel.jbuddy.html;

import java.util.BitSet;

/**
 * A text run of a message with its style.
 */
class Segment {
    private final String text;
    private final int foreground;
    private final int background;
    private final String face;
    private final int size;
    private final String link;
    final BitSet flags;

    Segment(MessageIterator i) {
        text = i.getText();
        foreground = i.getForeground();
        background = i.getBackground();
        face = i.getFontFamily();
        size = i.getFontSize();
        link = i.getLink();
        flags = i.getFlags();
    }

    String getText() {
        return text;
    }

    int getForeground() {
        return foreground;
    }

    int getBackground() {
        return background;
    }

    String getFace() {
        return face;
    }

    int getSize() {
        return size;
    }

    String getLink() {
        return link;
    }
}
