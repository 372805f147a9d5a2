/*
 * Writes RTF output to a wrapped writer, and uses lineStart to decide whether the next text needs
 * a separating space. Control words clear lineStart, while braces, line breaks and text set it
 * again, so writeText adds a space only right after a control word. The font and colour tables are
 * built from these same calls as nested groups.
 */
package com.bravirel.jbuddy.html;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;

/**
 * Writes formatted-text (RTF) groups, control words, font and colour tables, and escaped text.
 */
class FormatWriter {
    private final Writer out;
    /** True at the start of a line or after a group brace: no delimiter needed before text. */
    boolean lineStart = true;

    FormatWriter(Writer out) {
        this.out = out;
    }

    void reset() {
        lineStart = true;
    }

    void begin() throws IOException {
        out.write('{');
        lineStart = true;
    }

    void end() throws IOException {
        out.write('}');
        lineStart = true;
    }

    void newLine() throws IOException {
        out.write("\r\n");
        lineStart = true;
    }

    void writeControl(String word) throws IOException {
        out.write('\\');
        out.write(word);
        lineStart = false;
    }

    void writeControl(String word, int value) throws IOException {
        writeControl(word + value);
    }

    void writeText(String text) throws IOException {
        if (!lineStart) {
            out.write(' ');
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' || c == '{' || c == '}') {
                out.write('\\');
                out.write(c);
            } else if (c == '\n') {
                out.write("\\par\r\n");
            } else if (c > 127) {
                out.write("\\u" + (int) (short) c + "?");
            } else {
                out.write(c);
            }
        }
        lineStart = true;
    }

    /**
     * Each font gets its own sub-group numbered by its list position, so the first name becomes f0
     * and the second f1. The name is written as text followed by a semicolon.
     */
    void writeFontTable(List names) throws IOException {
        begin();
        writeControl("fonttbl");
        int i = 0;
        for (Iterator it = names.iterator(); it.hasNext(); i++) {
            begin();
            writeControl("f", i);
            writeText(it.next() + ";");
            end();
        }
        end();
    }

    void writeColorTable(List colors) throws IOException {
        begin();
        writeControl("colortbl");
        // This semicolon writes an empty first entry, so the listed colours take indices from 1.
        out.write(';');
        for (Iterator it = colors.iterator(); it.hasNext(); ) {
            int rgb = ((Integer) it.next()).intValue();
            // Each Integer is split as 0xRRGGBB; for example 0x336699 gives red51, green102 and
            // blue153.
            writeControl("red", (rgb >> 16) & 0xFF);
            writeControl("green", (rgb >> 8) & 0xFF);
            writeControl("blue", rgb & 0xFF);
            out.write(';');
        }
        end();
    }
}
