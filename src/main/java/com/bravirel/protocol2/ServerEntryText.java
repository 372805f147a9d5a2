/*
 * Server entry that passes type 14 to ServerEntry and renders id, host and token in toString,
 * between prefix strings produced by decodeText2.
 */
package com.bravirel.protocol2;

import java.io.IOException;

public class ServerEntryText extends ServerEntry {

    ServerEntryText(String s) throws IOException {
        super(14, s);
    }

    public String toString() {
        return decodeText2("") + getId() + decodeText2("") + getHost()+ decodeText2("") + getToken() + "";
    }

    /**
     * Each char is XORed with one of five constants chosen by its index mod 5, so the same call
     * reverses itself.
     */
    private static String decodeText2(String data0) {
        char[] data = data0.toCharArray();

        for (int i = 0, l = data.length; i < l; i++) {
            data[i] ^= (
                    (i % 5 == 0) ? 32 :
                    (i % 5 == 1) ? 27 :
                    (i % 5 == 2) ? 58 :
                    (i % 5 == 3) ? 99 :
                    123);
        }

        return new String(data);
    }
}
