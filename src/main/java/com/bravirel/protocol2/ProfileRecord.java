/*
 * Collects optional profile fields set one at a time and writes only the ones that were set, as
 * Attribute entries. Output always follows the fixed tag order 6, 1, 2, 37, 3, 22 to 26, 20, 15,
 * 14, whatever order the setters were called in. Numeric fields are kept as Integer so that null
 * can mean unset, which is distinct from zero. ProtocolSession.send writes this output as an
 * update payload.
 */
package com.bravirel.protocol2;

class ProfileRecord {

    /**
     * Null means not set, and writeTo skips it. A numeric field cannot be cleared once set, since
     * its setter takes a primitive.
     */
    private Integer tag26Value;
    private Integer tag24Value;
    private Integer tag20Value;
    private Integer tag23Value;
    private Integer tag22Value;
    private Integer tag25Value;
    private String tag14Text;
    private String tag15Text;
    private byte[] tag6Bytes;
    private byte[] tag2Bytes;
    private byte[] tag37Bytes;
    private String tag1Text;
    private String tag3Text;

    public String toString() {
        // Returns only the unscramble result and includes no field values.
        return unscramble("");
    }

    void setTag3Text(String text) {
        this.tag3Text = text;
    }

    void setTag23Value(int value) {
        // Calling a setter again replaces the earlier value, so each tag is written at most once.
        this.tag23Value = new Integer(value);
    }

    void setTag24Value(int value) {
        this.tag24Value = new Integer(value);
    }

    void setTag25Value(int value) {
        this.tag25Value = new Integer(value);
    }

    void setTag26Value(int value) {
        this.tag26Value = new Integer(value);
    }

    void setTag20Value(int value) {
        this.tag20Value = new Integer(value);
    }

    void setTag6Bytes(byte[] bytes) {
        this.tag6Bytes = bytes;
    }

    void setTag14Text(String text) {
        this.tag14Text = text;
    }

    void setTag22Value(int value) {
        this.tag22Value = new Integer(value);
    }

    void setTag15Text(String text) {
        this.tag15Text = text;
    }

    void setTag2Bytes(byte[] bytes) {
        this.tag2Bytes = bytes;
    }

    void setTag37Bytes(byte[] bytes) {
        this.tag37Bytes = bytes;
    }

    void setTag1Text(String text) {
        this.tag1Text = text;
    }

    /**
     * Appends entries to the writer without a count or length prefix, so the caller frames the
     * bytes.
     */
    void writeTo(EndianOutputStream writer) {
        if (this.tag6Bytes != null) {
            new Attribute(6, this.tag6Bytes).writeTo(writer);
        }
        if (this.tag1Text != null) {
            // Text fields are encoded through Attribute(int, String), which uses
            // OptionsHolder.encoding.
            new Attribute(1, this.tag1Text).writeTo(writer);
        }
        if (this.tag2Bytes != null) {
            new Attribute(2, this.tag2Bytes).writeTo(writer);
        }
        if (this.tag37Bytes != null) {
            new Attribute(37, this.tag37Bytes).writeTo(writer);
        }
        if (this.tag3Text != null) {
            new Attribute(3, this.tag3Text).writeTo(writer);
        }
        if (this.tag22Value != null) {
            // Tags 22 to 26 are written as two-byte shorts. shortValue keeps only the low 16 bits,
            // so 70000 is written as 4464.
            new Attribute(22, this.tag22Value.shortValue()).writeTo(writer);
        }
        if (this.tag23Value != null) {
            new Attribute(23, this.tag23Value.shortValue()).writeTo(writer);
        }
        if (this.tag24Value != null) {
            new Attribute(24, this.tag24Value.shortValue()).writeTo(writer);
        }
        if (this.tag25Value != null) {
            new Attribute(25, this.tag25Value.shortValue()).writeTo(writer);
        }
        if (this.tag26Value != null) {
            new Attribute(26, this.tag26Value.shortValue()).writeTo(writer);
        }
        if (this.tag20Value != null) {
            // Tag 20 keeps all four bytes of its int.
            new Attribute(20, this.tag20Value.intValue()).writeTo(writer);
        }
        if (this.tag15Text != null) {
            new Attribute(15, this.tag15Text).writeTo(writer);
        }
        if (this.tag14Text != null) {
            new Attribute(14, this.tag14Text).writeTo(writer);
        }
    }

    /**
     * XORs each char with one of five keys chosen by index mod 5.
     */
    private static String unscramble(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            switch (i%5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ '&');
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 4);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 'W');
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 'b');
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 26);
                    break;
            }
        }
        return new String(chars);
    }
}
