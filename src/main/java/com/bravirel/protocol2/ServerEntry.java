/*
 * Parses a server record from a string split on the 0xFE character and keeps fields 0, 3 and 5 as
 * id, host and token. The type supplied by a subclass is passed to DelimitedPayload.
 */
package com.bravirel.protocol2;

import java.io.IOException;

public class ServerEntry extends DelimitedPayload {

    private String id;

    private String host;

    private String token;

    ServerEntry(int type, String s) throws IOException {
        super(type);

        String[] a = OptionsHolder.splitChar(s, (char) 0xfe);

        // Without six fields a[5] would not exist, so the input is rejected first; with fields s1,
        // x, y, h, z, t the entry gets id s1, host h and token t.
        if (a.length < 6) {
            throw new IOException(decodeText(""));
        }

        id = a[0];
        host = a[3];
        token = a[5];
    }

    public String getHost() {
        return host;
    }

    public String getToken() {
        return token;
    }

    public String getId() {
        return id;
    }

    String encodeBody() {
        return OptionsHolder.joinChars(new String[]{

        }, (char) 0xFE);
    }

    /**
     * Returns a copy of the input with each char XORed by one of five constants picked by index
     * mod 5, so applying it twice restores the input.
     */
    private static String decodeText(String data0) {
        char[] data = data0.toCharArray();

        for (int i = 0, l = data.length; i < l; i++) {
            data[i] ^= (
                    (i % 5 == 0) ? 49 :
                    (i % 5 == 1) ? 7  :
                    (i % 5 == 2) ? 80 :
                    (i % 5 == 3) ? 119 :
                    36);
        }

        return new String(data);
    }
}
