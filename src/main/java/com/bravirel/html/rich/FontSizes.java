package com.bravirel.html.rich;

/**
 * Maps the HTML font sizes 1 to 7 to point sizes and back.
 */
class FontSizes {
    /**
     * Point size of each HTML size, from 1 up.
     */
    private static final int[] POINT_SIZES = {8, 10, 12, 14, 18, 24, 38};

    /**
     * Returns the point size of an HTML font size; sizes out of range
     * take the nearest one.
     */
    static int toPointSize(int htmlSize) {
        int index = Math.max(1, Math.min(POINT_SIZES.length, htmlSize)) - 1;
        return POINT_SIZES[index];
    }

    /**
     * Returns the HTML font size of a point size, or -1 if it has none.
     */
    static int toHtmlSize(int pointSize) {
        for (int i = 0; i < POINT_SIZES.length; i++) {
            if (POINT_SIZES[i] == pointSize) {
                return i + 1;
            }
        }
        return -1;
    }
}
