package com.bravirel.protocol2;

class Bounds {

    private int top;
    private int right;
    private int left;
    private int bottom;

    Bounds(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public String toString() {
        return new StringBuffer().append(unscramble("")).append(this.left).append(unscramble("")).append(this.top).append("").append(this.right).append("").append(this.bottom).append("").toString();
    }

    int getLeft() {
        return this.left;
    }

    int getTop() {
        return this.top;
    }

    int getRight() {
        return this.right;
    }

    int getBottom() {
        return this.bottom;
    }

    void writeTo(EndianOutputStream writer) {
        writer.writeShort(this.left);
        writer.writeShort(this.top);
        writer.writeShort(this.right);
        writer.writeShort(this.bottom);
    }

    private static String unscramble(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            switch (i%5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 'U');
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 'g');
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ '\u000b');
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ '=');
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 'A');
                    break;
            }
        }
        return new String(chars);
    }
}
