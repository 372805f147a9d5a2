package com.bravirel.jbuddy.html;

/**
 * The style of a reader's message when a tag opened, put back when the tag closes.
 */
class HtmlReaderState {
    private static final int[] types = {201, 202, 203, 204, 205, 206, 301, 302, 303, 304, 305, 306};
    private final HtmlReader reader;
    private final Object[] values = new Object[types.length];

    HtmlReaderState(HtmlReader reader) {
        this.reader = reader;
        for (int i = 0; i < types.length; i++) {
            values[i] = reader.style.state().value(types[i]);
        }
    }

    void restore() {
        for (int i = 0; i < types.length; i++) {
            reader.style.add(types[i], values[i]);
        }
    }
}
