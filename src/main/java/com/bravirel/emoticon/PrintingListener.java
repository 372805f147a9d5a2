package com.bravirel.emoticon;

class PrintingListener extends ChatHandler {
    public void onMatch(EmoticonSource source, String token) {
        System.out.println(decodeString("") + source + decodeString("") + token + "");
    }

    public void onText(String s) {
        System.out.println(decodeString("") + s + "");
    }

    /**
     * Scramble/de-scramble a string using an XOR combination. The
     * underlying algorithm should consume either form.
     *
     * @param s decoded if previously encoded, encodes otherwise.
     * @return a translated copy of the input.
     */
    private static String decodeString(String s) {
        char[] c = s.toCharArray();
        for (int i = 0, n = c.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 0x28;
                    break;
                case 1:
                    key = 0x14;
                    break;
                case 2:
                    key = 0x5C;
                    break;
                case 3:
                    key = 0x11;
                    break;
                default:
                    key = 0x47;
                    break;
            }
            c[i] = (char) (c[i] ^ key);
        }
        return new String(c);
    }

}
