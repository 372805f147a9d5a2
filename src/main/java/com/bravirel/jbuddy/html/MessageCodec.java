/*
 * Turns a Message into the HTML carried by instant messages, through one shared instance whose
 * state lives in fields. writeSegment writes one text run: a change of colour, face, size or link
 * closes every open tag and opens a new anchor and font tag, while other changes only close and
 * reopen the simple style tags. serialize calls closeAll once more at the end, so the last run's
 * tags are closed too.
 */
package com.bravirel.jbuddy.html;

import com.bravirel.jbuddy.IMessage;

import java.io.IOException;
import java.io.StringWriter;

/**
 * Writes a message as the HTML that instant messages carry.
 */
public class MessageCodec extends BaseSerializer {
    private static final String[] tags = {"b", "i", "s", "sub", "sup", "u"};
    private static MessageCodec instance;

    /** Link of the text being written (kept with the style state). */
    String currentLink;
    private boolean fontOpen;

    public static synchronized MessageCodec getInstance() {
        if (instance == null) {
            instance = new MessageCodec();
        }
        return instance;
    }

    /**
     * The lock stops callers of the shared instance from interleaving, because output, segment,
     * currentLink and fontOpen are all fields.
     */
    public synchronized String encode(Message message) {
        StringWriter w = new StringWriter();
        try {
            write(message, w);
        } catch (IOException e) {
            // a StringWriter does not fail
        }
        return w.toString();
    }

    /** Puts the HTML of the message into the message to send. */
    public void applyTo(Message html, IMessage message) {
        message.setText(encode(html));
    }

    protected void reset() {
        super.reset();
        currentLink = "";
        fontOpen = false;
    }

    protected void serialize() throws IOException {
        super.serialize();
        closeAll();
    }

    private void closeAll() throws IOException {
        // segment is null only for the closeStyles call and is then put back, so writeSegment can
        // still read the current run after closeAll returns.
        Segment next = segment;
        segment = null;
        closeStyles();
        segment = next;
        // The font tag closes before the anchor, the reverse of the order in which writeSegment
        // opens them.
        if (fontOpen) {
            output.write("</font>");
        }
        if (currentLink.length() > 0) {
            output.write("</a>");
        }
    }

    protected void writeSegment() throws IOException {
        int foreground = segment.getForeground();
        int background = segment.getBackground();
        String face = segment.getFace();
        int size = segment.getSize();
        String link = segment.getLink();
        if (foreground != currentForeground || background != currentBackground || !face.equals(currentFace)
                || size != currentSize || !link.equals(currentLink)) {
            closeAll();
            currentLink = link;
            if (link.length() > 0) {
                output.write("<a href=\"" + escape(link) + "\">");
            }
            // -1 and the empty face mean unset, so a run with no colour, face or size writes no
            // font tag. For example, foreground 0xFF0000 with size 12 gives <font color="#ff0000"
            // style="font-size: 12pt;">.
            fontOpen = foreground > -1 || background > -1 || face.length() > 0 || size > -1;
            if (fontOpen) {
                output.write("<font");
                if (foreground > -1) {
                    output.write(" color=\"" + hex(foreground) + "\"");
                }
                if (face.length() > 0) {
                    output.write(" face=\"" + escape(face) + "\"");
                }
                if (background > -1 || size > -1) {
                    output.write(" style=\"");
                    if (background > -1) {
                        output.write("background-color: " + hex(background) + ";");
                    }
                    if (size > -1) {
                        output.write("font-size: " + size + "pt;");
                    }
                    output.write("\"");
                }
                output.write(">");
            }
        } else {
            closeStyles();
        }
        openStyles();
        // The -1 limit keeps trailing empty strings, so a text ending in a newline still ends with
        // <br>.
        String[] lines = segment.getText().split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                output.write("<br>");
            }
            output.write(escape(lines[i]));
        }
    }

    protected void writeStyle(int id, boolean open) throws IOException {
        // id is a flag token type from 201 to 206, mapped to its tag by offset; for example 204
        // gives <sub> or </sub>.
        output.write((open ? "<" : "</") + tags[id - 201] + ">");
    }

    private static String hex(int rgb) {
        // Only the low 24 bits are kept, and the hex digits are left-padded from "#000000": 0xFF
        // gives "ff", so the first 5 characters of the prefix are used and the result is #0000ff.
        String s = Integer.toHexString(rgb & 0xFFFFFF);
        return "#000000".substring(0, 7 - s.length()) + s;
    }

    /**
     * Quotes are escaped too because the result also goes inside double-quoted href and face
     * values.
     */
    private static String escape(String text) {
        StringBuffer b = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '&': b.append("&amp;"); break;
                case '"': b.append("&quot;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }
}
