/*
 * Holds six label strings, decoded once at class load, and named indexes 0 to 5 that select
 * positions in that array.
 */
package com.bravirel.dialog;

public class UiConstants {

    public static final int INDEX_0 = 0;

    public static final int INDEX_1 = 1;

    public static final int INDEX_2 = 2;

    public static final int INDEX_3 = 3;

    public static final int INDEX_4 = 4;

    public static final int INDEX_5 = 5;

    /**
     * Public and mutable, so any caller can replace entries; INDEX_0 through INDEX_5 match its six
     * positions.
     */
    public static String[] labels = {decode(""), decode(""), decode(""), decode(""), decode(""),
            decode("")};


    // XOR-decodes an obfuscated string literal
    private static String decode(String text) {
        // Character j is XORed with the j % 5 entry of a five-character key.
        char[] chars = text.toCharArray();
        int i = chars.length;
        for (int j = 0; j < i; j++)
            chars[j] = (char) (chars[j] ^ ((j % 5 == 0) ? '*' : ((j % 5 == 1) ? '*' : ((j % 5 == 2) ? 'u' : ((j % 5 == 3) ? 'd' : 'C')))));
        return new String(chars);
    }
}
