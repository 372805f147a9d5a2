/*
 * Holds one integer access mode, set once by the constructor and read through getMode. The
 * constants name the values 0, 1 and 2, but the constructor accepts any int without checking it.
 * toString builds its text by passing string literals through unscramble and joining them with the
 * mode.
 */
package com.bravirel.protocol2;

public class AccessMode {

    public static final int MODE_OFF = 0;
    public static final int MODE_ON = 1;
    public static final int MODE_AUTO = 2;
    private int mode;

    public AccessMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return this.mode;
    }

    public String toString() {
        return new StringBuffer().append(unscramble("")).append(this.mode).append("").toString();
    }

    /**
     * Each char is XORed with one of five fixed keys picked by its index mod 5, so index 7 uses
     * the case 2 key. Because XOR undoes itself, running the result through again gives back the
     * input.
     */
    private static String unscramble(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            switch (i%5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 'y');
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 'M');
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 16);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 'D');
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 23);
                    break;
            }
        }
        return new String(chars);
    }
}
