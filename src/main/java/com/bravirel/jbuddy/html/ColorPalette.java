package com.bravirel.jbuddy.html;

/**
 * The 16 colours that plain-text (IRC style) formatting can name by number.
 */
class ColorPalette {
    private static final int[] colors = {
        0xFFFFFF, 0x000000, 0x00007F, 0x009300, 0xFF0000, 0x7F0000, 0x9C009C, 0xFC7F00,
        0xFFFF00, 0x00FC00, 0x009393, 0x00FFFF, 0x0000FC, 0xFF00FF, 0x7F7F7F, 0xD2D2D2
    };

    /** Number of the colour (0xRRGGBB), or -1 when it has none. */
    static int indexOf(int rgb) {
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == rgb) {
                return i;
            }
        }
        return -1;
    }
}
