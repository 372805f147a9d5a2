/*
 * Serializes a message into a formatted document that has a header, a font table, a color table
 * and a body. Each call to writeSegment writes one segment's controls and text through out into
 * the in-memory buffer, and it adds new colors and font names to the tables through colorIndex and
 * fontIndex. After the base class's serialize, serialize writes the header and tables to output
 * and then copies the buffered body. reset clears the buffer and both tables, so one shared
 * instance can be used for one message after another.
 */
package com.bravirel.jbuddy.html;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.BitSet;
import java.util.LinkedList;
import java.util.List;

/**
 * Serializer that writes a message as formatted markup with font and color tables.
 * 
 * @see Serializer
 */
public class HtmlSerializer extends BaseSerializer implements Serializer {
    private static HtmlSerializer instance;
    /**
     * Holds the body. It has to be buffered because the font and color tables placed before it are
     * only complete once every segment has been written.
     */
    protected CharArrayWriter buffer;
    protected FormatWriter out;
    /**
     * Colors in order of first use; the position plus one is the number written in color controls.
     */
    protected List colors;
    /**
     * Font names in order of first use; the position is the number written in font controls.
     */
    protected List fontNames;
    
    /** Character set. */
    protected static String charsetName;
    /** Code page identifier. */
    protected static int codePage;
    
    static {
        try {
            // Encodes a test string with the first charset name to check that the JVM supports it.
            // On UnsupportedEncodingException, the second name and code page 819 are used instead.
            String charset = xorString(xorChars(""));
            "".getBytes(charset);
            charsetName = charset;
            codePage = 1252;
        } catch(UnsupportedEncodingException ignore) {
            charsetName = xorString(xorChars(""));
            codePage = 819;
        }
    }
    
    /**
     * Creates the single shared instance lazily and is synchronized so that concurrent first calls
     * create only one. The instance keeps its buffer and tables between messages.
     */
    public static synchronized HtmlSerializer getInstance() {
        if(instance == null) {
            instance = new HtmlSerializer();
        }
        return instance;
    }
    
    private HtmlSerializer() {
        this.colors = new LinkedList();
        this.fontNames = new LinkedList();
    }
    
    protected void writeText(String s) throws IOException {
        out.writeText(s);
    }
    
    @Override
    protected void serialize() throws IOException {
        // The base class runs first, and by the time it returns the body sits in buffer and the
        // tables are filled.
        super.serialize();
        
        FormatWriter writer = new FormatWriter(output);
        writer.begin();
        
        writer.writeControl(tokens[13], 1);
	writer.writeControl(tokens[16]);
	writer.writeControl(tokens[9], codePage);
        // The language control is written only when a language id is set, meaning it is not -1.
        if(DocumentSettings.languageId != -1) {
            writer.writeControl(tokens[10], DocumentSettings.languageId);
        }
        
	// The font table is left out when no segment used a font face; the color table below is
	// handled the same way.
	if(!fontNames.isEmpty()) {
	    writer.writeFontTable(fontNames);
	}
	
	writer.newLine();
	 
	if(!colors.isEmpty()) {
	    writer.writeColorTable(colors);
	    writer.newLine();
	}
	
	writer.writeControl(tokens[14], 4);
        writer.writeControl(tokens[11], 1);
	writer.writeControl(tokens[12]);
	
	// The body is copied only after the tables so that the indexes it refers to are already
	// defined.
	output.write(buffer.toCharArray());
	
	writer.writeControl(tokens[15]);
	writer.newLine();
        writer.end();
    }
    
    @Override
    protected void writeSegment() throws IOException {        
        int foreground = segment.getForeground();
        int background = segment.getBackground();
        String face = segment.getFace();
        int size = segment.getSize();

        // closeFont is true when this segment drops an attribute that is currently set. For
        // example, with currentForeground 5 and a segment foreground of -1, everything is reset,
        // and any background, face and size the segment still has are written again below because
        // their current values become -1 or empty.
        boolean closeFont = (foreground == -1 && currentForeground != -1) ||
                (background == -1 && currentBackground != -1) ||
                (face.length() == 0 && currentFace.length() != 0) ||
                (size == -1 && currentSize != -1);
        
        if(closeFont) {
            out.writeControl(tokens[17]);
            currentFlags = new BitSet();
            currentForeground = -1;
            currentBackground = -1;
            currentFace = "";
            currentSize = -1;
            if(Settings.extendedMode) {
                closeStyles();
            }
        } else {
            closeStyles();
        }
        
        openStyles();
        
        if(foreground > -1 && foreground != currentForeground) {
            // The color's 1-based table number is written; the first new color gets 1, and a color
            // already used reuses its number.
            int a = colorIndex(foreground);
            out.writeControl(tokens[19], a);
        }
        
        if(background > -1 && background != currentBackground) {
            int b = colorIndex(background);
            out.writeControl(tokens[20], b);
        }

        if(face.length() != 0 && !face.equals(currentFace)) {
            int a = fontIndex(face);
            out.writeControl("", a);
        }
        
        if(size > -1 && size != currentSize) {
            // The size is doubled, so a size of 12 is written as 24.
            out.writeControl(tokens[18], size * 2);
        }
        
        writeText(segment.getText());
    }
    
    @Override
    protected void reset() {
        super.reset();
        
        // buffer and out are created on the first reset and cleared on later ones. lineStart is
        // then set so the next write starts as if at the beginning of a line.
        if(buffer == null) {
            this.buffer = new CharArrayWriter();
            this.out = new FormatWriter(buffer);
            if(Settings.extendedMode) {
                this.buffer.reset();
                out.reset();
            }
        } else {
            this.buffer.reset();
            out.reset();
        }
        out.lineStart = true;
        colors.clear();
        fontNames.clear();
    }
    
    protected void writeStyle(int id, boolean open) throws IOException {
        if(Settings.extendedMode) {
            // each case falls through into the following ones
            switch(id) {
                case 201:
                    out.writeControl(open ? "" : tokens[6]);
                case 202:
                    out.writeControl(open ? "" : tokens[2]);
                case 203:
                    out.writeControl(open ? tokens[0] : tokens[8]);
                case 204:
                    out.writeControl(open ? tokens[5] : tokens[1]);
                case 205:
                    out.writeControl(open ? tokens[7] : tokens[1]);
                case 206:
                    out.writeControl(open ? tokens[4] : tokens[3]);
                    break;
            }
        } else {
            // Outside extended mode, each id writes exactly one control, and unknown ids write
            // nothing.
            switch(id) {
                case 206:
                    out.writeControl(open ? tokens[4] : tokens[3]);
                    break;
                case 203:
                    out.writeControl(open ? tokens[0] : tokens[8]);
                    break;
                case 202:
                    out.writeControl(open ? "" : tokens[2]);
                    break;
                case 204:
                    out.writeControl(open ? tokens[5] : tokens[1]);
                    break;
                case 205:
                    out.writeControl(open ? tokens[7] : tokens[1]);
                    break;
                case 201:
                    out.writeControl(open ? "" : tokens[6]);
                    break;
            }
        }
    }
    
    /**
     * Linear search. A new color is appended, and the method returns the 1-based position: with
     * colors [red], red gives 1 and a new blue gives 2.
     */
    protected int colorIndex(int color) {
        Integer i = new Integer(color);
        int index = colors.indexOf(i);
        if(index < 0) {
            index = colors.size();
            colors.add(i);
        }
        return index + 1;
    }
    
    /**
     * Like colorIndex, but 0-based: the first font name gets 0.
     */
    protected int fontIndex(String name) {
        int index = fontNames.indexOf(name);
        if(index < 0) {
            index = fontNames.size();
            fontNames.add(name);
        }
        return index;
    }
    
    // Decodes an obfuscated string with a five-character key.
    private static String xorString(char[] chars) {
        for(int index = 0; index < chars.length; index++) {
            int key = chars[index];
            switch (index % 5) {
                case 0: key = key ^ 87; break;
                case 1: key = key ^ 48; break;
                case 2: key = key ^ 101; break;
                case 3: key = key ^ 125; break;
                default: key = key ^ 56; break;
            }
            chars[index] = (char) key;
        }
        return new String(chars).intern();
    }
    
    private static char[] xorChars(String text) {
        char[] chars = text.toCharArray();
        // Only a one-character array is changed here; empty and longer arrays are returned
        // unchanged.
        if(chars.length < 2 && chars.length != 0) {
            chars[0] ^= 56;
        }
        return chars;
    }
    
    /**
     * Control words used by serialize, writeSegment and writeStyle through indexes 0 to 20. The
     * index at each call site decides which control is written.
     */
    private static final String[] tokens = new String[]{
        xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")),    
        xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars(""))
    };
}
