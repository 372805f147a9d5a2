/*
 * An immutable pair of an integer level and a label, built only inside this package because the
 * constructor is package-private. KIND_GROUP and KIND_USER name the values 1 and 2, but the
 * constructor does not check the level. toString joins the level and label with literals passed
 * through unscramble.
 */
package com.bravirel.protocol2;

public class NamedLevel {

    public static final int KIND_GROUP = 1;
    public static final int KIND_USER = 2;
    private int level;
    private String label;

    NamedLevel(int level, String label) {
        this.level = level;
        this.label = label;
    }

    public int getLevel() {
        return this.level;
    }

    public String getLabel() {
        return this.label;
    }

    public String toString() {
        return new StringBuffer().append(unscramble("")).append(this.level).append("").append(this.label).append("").toString();
    }

    /**
     * XORs each char with one of five keys chosen by index mod 5. These keys differ from those in
     * the other classes' unscramble methods.
     */
    private static String unscramble(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            switch (i%5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 'r');
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ '\b');
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ '\r');
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 'A');
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 'D');
                    break;
            }
        }
        return new String(chars);
    }
}
