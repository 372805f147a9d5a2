/*
 * Server entry that passes type 13 to ServerEntry and renders id, host and token in toString,
 * between prefix strings produced by decodeText3.
 */
package com.bravirel.protocol2;

import java.io.IOException;

public class ServerEntryDetail extends ServerEntry {

    ServerEntryDetail(String s) throws IOException {
        super(13, s);
    }

    public String toString() {
        return decodeText3("") + getId() + decodeText3("") + getHost()+ decodeText3("") + getToken() + "";
    }

    /**
     * Each char is XORed with one of five constants chosen by its index mod 5, so the same call
     * reverses itself.
     */
    private static String decodeText3(String data0) {
        char[] data = data0.toCharArray();

        for (int i = 0, l = data.length; i < l; i++) {
            data[i] ^= (
                    (i % 5 == 0) ? 68 :
                    (i % 5 == 1) ? 20 :
                    (i % 5 == 2) ? 76 :
                    (i % 5 == 3) ? 6 :
                    7);
        }

        return new String(data);
    }


}
