package com.bravirel.jbuddy.html;

import java.io.IOException;
import java.io.Writer;
import java.util.BitSet;

/**
 * Base of the message writers: walks the message's text runs, calling {@link #writeSegment()} for
 * each, and keeps the style written so far so that the writers write only the changes.
 */
public abstract class BaseSerializer implements Serializer {
    private static final int[] styleIds = {201, 202, 203, 204, 205, 206};

    protected Message message;
    protected Writer output;
    protected Segment segment;
    protected int currentForeground;
    protected int currentBackground;
    protected String currentFace;
    protected int currentSize;
    protected BitSet currentFlags;

    public synchronized void write(Message message, Writer output) throws IOException {
        this.message = message;
        this.output = output;
        reset();
        serialize();
        output.flush();
    }

    protected void reset() {
        segment = null;
        currentForeground = -1;
        currentBackground = -1;
        currentFace = "";
        currentSize = -1;
        currentFlags = new BitSet();
    }

    protected void serialize() throws IOException {
        MessageIterator i = new MessageIterator(message);
        while (i.hasNext()) {
            if (i.getType() == 101) {
                segment = new Segment(i);
                writeSegment();
                currentForeground = segment.getForeground();
                currentBackground = segment.getBackground();
                currentFace = segment.getFace();
                currentSize = segment.getSize();
            }
        }
    }

    protected abstract void writeSegment() throws IOException;

    protected abstract void writeStyle(int id, boolean open) throws IOException;

    /** The styles (201-206) this writer writes. */
    protected int[] getStyleIds() {
        return styleIds;
    }

    /** Opens the styles of the segment that are not open. */
    protected void openStyles() throws IOException {
        int[] ids = getStyleIds();
        for (int k = 0; k < ids.length; k++) {
            if (segment.flags.get(ids[k]) && !currentFlags.get(ids[k])) {
                writeStyle(ids[k], true);
                currentFlags.set(ids[k]);
            }
        }
    }

    /** Closes the open styles the segment does not have. */
    protected void closeStyles() throws IOException {
        int[] ids = getStyleIds();
        for (int k = ids.length - 1; k >= 0; k--) {
            if (currentFlags.get(ids[k]) && (segment == null || !segment.flags.get(ids[k]))) {
                writeStyle(ids[k], false);
                currentFlags.clear(ids[k]);
            }
        }
    }
}
