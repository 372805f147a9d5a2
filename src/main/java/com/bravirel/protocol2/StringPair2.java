/*
 * Key/value pair stored as a DelimitedPayload of type 4, with the text form key, 0xFE, value. The
 * string constructor splits on that char, and encodeBody joins the two parts with it, so the two
 * paths are inverses for ordinary keys. The public constructor builds a pair directly from two
 * strings.
 */
package com.bravirel.protocol2;

import java.io.IOException;

public class StringPair2 extends DelimitedPayload {

    private String key;

    private String value;

    private static final char SEPARATOR = (char) 0xFE;

    StringPair2(String str) throws IOException {
        super(4);

        String[] a = OptionsHolder.splitChar(str, SEPARATOR);

        // Fewer than two parts means there is no value, so an IOException is thrown; parts after
        // the second are not kept, so key k, value v and an extra part x give key k and value v.
        if (a.length < 2) {
            throw new IOException(decodeText(""));
        }

        key = a[0];
        value = a[1];
    }

    public StringPair2(String key, String value) {
        super(4);

        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String toString() {
        return decodeText("") + key + "" + value + "";
    }

    String encodeBody() {
        return key + SEPARATOR + value;
    }

    /**
     * Each char is XORed with one of five constants chosen by its index mod 5, so the same call
     * reverses itself.
     */
    private static String decodeText(String data0) {
        char[] data = data0.toCharArray();

        for (int i = 0, l = data.length; i < l; i++) {
            data[i] ^= (
                    (i % 5 == 0) ? 7 :
                    (i % 5 == 1) ? 5 :
                    (i % 5 == 2) ? 59 :
                    (i % 5 == 3) ? 37 :
                    62);
        }

        return new String(data);
    }


}
