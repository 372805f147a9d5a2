/*
 * Builds text for styled chat markup. toHex renders a Color's red, green and blue components as
 * hex, describeDefaultFont combines decoded strings with the family and size of a font looked up
 * in UIManager, and escapeHtml swaps five special characters for decoded replacement strings.
 * Every literal passed to decode is turned back into text at call time by the XOR routine at the
 * bottom.
 */
package com.bravirel.ui;

import java.awt.Color;
import java.awt.Font;

import javax.swing.UIManager;

public class MarkupUtil {

    /**
     * Each component is 0 to 255, so Integer.toHexString gives one or two lowercase digits;
     * components below 16 get an extra string appended ahead of their digit. Example: Color(255,
     * 8, 128) yields ff, then the prefix and 8, then 80.
     */
    public static String toHex(Color color) {
        StringBuffer buffer = new StringBuffer("");
        int red = color.getRed();
        if (red < 16) {
            buffer.append("");
        }
        buffer.append(Integer.toHexString(red));
        int green = color.getGreen();
        if (green < 16) {
            buffer.append("");
        }
        buffer.append(Integer.toHexString(green));
        int blue = color.getBlue();
        if (blue < 16) {
            buffer.append("");
        }
        buffer.append(Integer.toHexString(blue));
        return buffer.toString();
    }

    public static String describeDefaultFont() {
        StringBuffer buffer = new StringBuffer();

        // UIManager.getFont returns null for a key with no font, in which case getFamily below
        // throws NullPointerException.
        Font font = UIManager.getFont(decode(""));
        String name = font.getFamily();
        int size = font.getSize();

        buffer.append(decode(""));
        buffer.append(decode(""));
        buffer.append(decode("")).append(name).append("");
        buffer.append(decode("")).append(size).append(decode(""));
        buffer.append(decode(""));
        buffer.append(decode(""));

        return buffer.toString();
    }

    /**
     * Newline, double quote, less-than, greater-than and ampersand are each replaced; every other
     * char is copied unchanged. A null argument throws NullPointerException at toCharArray.
     */
    public static String escapeHtml(String str) {
        StringBuffer result = new StringBuffer();
        char[] chars = str.toCharArray();
        for (int i = 0, k = chars.length; i < k; ++i) {
            switch (chars[i]) {
                case '\n':
                    result.append(decode(""));
                    break;
                case '"':
                    result.append(decode(""));
                    break;
                case '<':
                    result.append(decode(""));
                    break;
                case '>':
                    result.append(decode(""));
                    break;
                case '&':
                    result.append(decode(""));
                    break;
                default:
                    result.append(chars[i]);
            }
        }
        return result.toString();
    }

	// XOR-decodes an obfuscated string literal with a five-byte key
	private static String decode(String str) {
		char[] chars = str.toCharArray();
		for (int i = 0, k = chars.length;i < k;++i) {
			int key;
			switch (i % 5) {
				case 0: { key = 0x3e; break; }
				case 1: { key = 0x14; break; }
				case 2: { key = 0xb; break; }
				case 3: { key = 0x2a; break; }
				default: { key = 0x50; break; }
			}
			// The key cycles with the index mod 5, so index 7 uses the key for case 2; XOR is its
			// own inverse, so the same routine both encodes and decodes.
			chars[i] = (char)(chars[i] ^ key);
		}
		return (new String(chars));
	}

}
