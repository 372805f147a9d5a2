/*
 * Prints link-handler callbacks to standard output, one line per call. onText prints one string
 * and onLink prints two, each joined with fixed text produced by the class's own XOR decoder.
 */
package com.bravirel.utils;

class ConsolePrinter extends LinkHandler
{   // Decodes a string masked with a repeating five-value XOR key.
    private static String xorDecode(String s) 
	{
        char[] chars = s.toCharArray();

        for (int i = 0; i < chars.length; i++) 
        {
            char c = chars[i];
            int key;
            // The key index cycles over five positions, so characters 2, 7 and 12 all use the
            // third key value.
            switch (i % 5) 
            {
            case 0:
                key = 0x5d;
                break;
            case 1:
                key = 0x6a;
                break;
            case 2:
                key = 0x36;
                break;
            case 3:
                key = 0x24;
                break;
            default:
                key = 0x59;
            }
            // XOR is its own inverse, so applying the same key sequence to an encoded string
            // restores the original characters.
            chars[i] = (char) (c ^ key);
        }

        return new String(chars);
    }




    ConsolePrinter() { }

    public void onText(String s) {
        System.out.println(xorDecode("") + s + "");
    }

    public void onLink(String s, String s1) {
        System.out.println(xorDecode("") + s + xorDecode("") + s1 + "");
    }
}
