/*
 * One tagged value: an unsigned 16-bit tag plus a byte array. It is read and written as the tag
 * followed by a length-prefixed block, through readShortBytes and writeShortBytes. Constructors
 * encode strings with a charset, or OptionsHolder.encoding by default, and encode shorts and ints
 * through EndianOutputStream. asInt, asString and asReader decode the bytes back. Equality
 * compares the tag and the byte content.
 */
package com.bravirel.protocol2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class Attribute {

    private byte[] value;
    private int tag;

    public Attribute(EndianInputStream
            reader) throws IOException {
        this.tag = reader.readUnsignedShort();
        this.value = reader.readShortBytes();
    }

    public Attribute(Attribute attribute) {
        this.tag = attribute.tag;
        // The array is cloned, so later changes to either copy's bytes leave the other untouched.
        this.value = (byte[]) attribute.value.clone();
    }

    public Attribute(int tag) {
        this(tag, new byte[0]);
    }

    public Attribute(int tag, byte[] value) {
        this.tag = tag;
        // Stores the caller's array without copying it, so later changes by the caller show
        // through getValue and writeTo.
        this.value = value;
    }

    public Attribute(int tag, String text, String charset) throws UnsupportedEncodingException {
        this.tag = tag;
        this.value = text.getBytes(charset);
    }

    public Attribute(int tag, String text) {
        this.tag = tag;
        // If OptionsHolder.encoding is unsupported, the exception is swallowed and value is left
        // null.
        try {
            this.value = text.getBytes(OptionsHolder.encoding);
        } catch (UnsupportedEncodingException e) {
        }
    }

    public Attribute(int tag, byte value) {
        this(tag, new byte[]{value});
    }

    public Attribute(int tag, int value) {
        this.tag = tag;
        EndianOutputStream writer = new EndianOutputStream();
        writer.writeInt(value);
        this.value = writer.toByteArray();
    }

    public Attribute(int tag, short value) {
        this.tag = tag;
        EndianOutputStream writer = new EndianOutputStream();
        writer.writeShort(value);
        this.value = writer.toByteArray();
    }

    public boolean equals(Object obj) {
        return (obj instanceof Attribute) && sameAs((Attribute) obj);
    }

    public boolean sameAs(Attribute attribute) {
        return this.tag == attribute.tag && Arrays.equals(this.value, attribute.value);
    }

    public String toString() {
        return new StringBuffer().append(unscramble("")).append(Integer.toHexString(this.tag)).append("").toString();
    }

    public byte[] getValue() {
        return this.value;
    }

    public int getTag() {
        return this.tag;
    }

    public int asInt() {
        // The byte length picks the width. One byte reads unsigned (0xFF gives 255), two bytes
        // read as an unsigned short, and four bytes read as an int. Any other length, empty
        // included, gives 0. If the two-byte read fails, control falls through to the int read,
        // whose failure also returns 0.
        switch (this.value.length) {
            case 1:
                return this.value[0] & 255;
            case 2:
                try {
                    return asReader().readUnsignedShort();
                } catch (IOException e) {
                    break;
                }
            case 4:
                break;
            default:
                return 0;
        }
        try {
            return asReader().readInt();
        } catch (IOException e2) {
            return 0;
        }
    }

    public String decodeString(String charset) throws UnsupportedEncodingException {
        return new String(this.value, charset);
    }

    /**
     * Returns an empty string when the default encoding is unsupported.
     */
    public String asString() {
        try {
            return new String(this.value, OptionsHolder.encoding);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public void writeTo(EndianOutputStream writer) {
        writer.writeShort(this.tag);
        writer.writeShortBytes(this.value);
    }

    /**
     * Each call wraps the current array in a new stream starting at offset 0, so readers never
     * share a position.
     */
    public EndianInputStream asReader() {
        return new EndianInputStream(this.value);
    }

    private static String unscramble(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            switch (i%5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 'k');
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 'B');
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 'Y');
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 'Z');
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ '\"');
                    break;
            }
        }
        return new String(chars);
    }
}
