/*
 * Serializes a message into one line of text with control characters for formatting. Each call to
 * writeSegment closes and reopens styles through the base class and writes a color change and then
 * the segment's text. Only style ids 201 and 206 map to control characters. Colors are written as
 * palette indexes from ColorPalette.
 */
package com.bravirel.jbuddy.html;

import java.io.IOException;

import com.bravirel.utils.ConfigBase;

/**
 * Serializer that writes a message as text with inline control-character formatting.
 *
 * @see Serializer
 */
public class PlainTextSerializer extends BaseSerializer implements Serializer {
    private static PlainTextSerializer instance;

    /**
     * Returns instance of <code>PlainTextSerializer</code>.
     *
     * @return <code>PlainTextSerializer</code> object.
     */
    public static synchronized PlainTextSerializer getInstance() {
        if(instance == null) {
            instance = new PlainTextSerializer();
        }
        return instance;
    }

    /**
     * Style id 201 maps to character 2 and 206 to character 31; any other id gives -1, and
     * writeStyle then writes nothing.
     */
    private int tagValue(int id) {
        switch (id) {
            case 201:
                return 2;
            case 206:
                return 31;
            default:
                return -1;
        }
    }
    
    private PlainTextSerializer() {}
    
    protected void writeSegment() throws IOException {
        closeStyles();
        openStyles();
        writeFontChange();
        writeText(segment.getText());
    }
    
    protected void writeText(String text) throws IOException {
        // The marker, CR and LF are each replaced by a space, so the output stays on one line.
        text = ConfigBase.replace(text, marker, " ");
        text = ConfigBase.replace(text, "\r", " ");
        text = ConfigBase.replace(text, "\n", " ");
        output.write(text);
    }

    private void writeFontChange() throws IOException {
        int foreground = segment.getForeground();
        int background = segment.getBackground();
        // Colors that are not in ColorPalette count as -1, the same as no color.
        int foregroundIndex = ColorPalette.indexOf(foreground);
        int backgroundIndex = ColorPalette.indexOf(background);
        if(foregroundIndex < 0) {
            foreground = -1;
        }
        if(backgroundIndex < 0) {
            background = -1;
        }
        // A change is written as character 3, followed by the foreground index and then "," and
        // the background index. For example, foreground index 4 with an unchanged background
        // writes 3 then "4". If the foreground is not in the palette but a changed background is
        // at index 2, it writes 3 then "1,2". If both colors are dropped, only character 3 is
        // written.
        if(currentForeground != foreground || currentBackground != background) {
            output.write(3);
            if(foregroundIndex > -1 || backgroundIndex > -1) {
                if(foregroundIndex < 0) {
                    foregroundIndex = 1;
                }
                output.write(String.valueOf(foregroundIndex));
                if(currentBackground != background && backgroundIndex > -1) {
                output.write(",");
                    output.write(String.valueOf(backgroundIndex));
                }
            }
        }
    }
    
    private static final int[] handledTags = new int[]{
        201, 206
    };
    /**
     * Tells the base class that 201 and 206 are the only style ids this format handles.
     */
    protected int[] getStyleIds() { 
        return handledTags;
    }
    
    protected void writeStyle(int id, boolean open) throws IOException {
        int num = tagValue(id);
        if(num > -1) {
            // Writes the value as a single character, not as digits.
            output.write(num);
        }
    }

    /**
     * Character sequence that writeText replaces with a space; it is computed in the static
     * initializer below.
     */
    private static String marker;

    // Decodes the obfuscated marker string.
    static {
        char[] s = "".toCharArray();
        for (int i = 0; i < s.length; i++) {
            switch (i % 5) {
                case 0: s[i] ^= 94; break;
                case 1: s[i] ^= 81; break;
                case 2: s[i] ^= 104; break;
                case 3: s[i] ^= 56; break;
                default: s[i] ^= 60; break;
            }
        }
        marker = new String(s).intern();
    }
}
