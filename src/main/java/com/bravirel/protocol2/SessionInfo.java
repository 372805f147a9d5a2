/*
 * Holds a type, a DelimitedPayload and a long timestamp, set once by the package-private
 * constructor and exposed only through getters. toString joins the three values with separator
 * strings produced by decodeText.
 */
package com.bravirel.protocol2;

public class SessionInfo {

    private int type;

    private DelimitedPayload payload;

    private long timestamp;

    SessionInfo(int type, DelimitedPayload payload, long timestamp) {
        this.type = type;
        this.payload = payload;
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public DelimitedPayload getPayload() {
        return payload;
    }

    public int getType() {
        return type;
    }

    public String toString() {

        return decodeText("") + type + decodeText("") + payload + decodeText("") + timestamp + "";
    }

    /**
     * Each char is XORed with one of five constants chosen by its index mod 5, so applying it
     * twice restores the input.
     */
    private static String decodeText(String data0) {
        char[] data = data0.toCharArray();

        for (int i = 0, l = data.length; i < l; i++) {
            data[i] ^= (
                    (i % 5 == 0) ? 13 :
                    (i % 5 == 1) ? 32 :
                    (i % 5 == 2) ? 14 :
                    (i % 5 == 3) ? 87 :
                    81);
        }

        return new String(data);
    }


}
