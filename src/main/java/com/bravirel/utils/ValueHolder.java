/*
 * Pairs one wrapped object with the typed entries inherited from TypedMap. The object is fixed at
 * construction, and toString joins it and the map contents with fixed text produced by this
 * class's own decoder.
 */
package com.bravirel.utils;

public class ValueHolder extends TypedMap
{

    /**
     * Set only in the constructor and never reassigned; it may be null.
     */
    private Object value;

    public ValueHolder(Object obj)
    {
        value = obj;
    }

    public Object getValue()
    {
        return value;
    }

    public String toString()
    {
        // String concatenation turns a null value into "null" instead of throwing.
        return xorDecode("") + value + xorDecode("") + super.toString() + "";
    }

    // Decodes a string masked with a repeating five-value XOR key.
    private static String xorDecode(String s) {
        char[] chars = s.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            int key;
            // The key index cycles over five positions, so characters 0, 5 and 10 share the first
            // key value.
            switch (i % 5) {
                case 0:
                    key = 0x5d;
                    break;
                case 1:
                    key = 0x56;
                    break;
                case 2:
                    key = 0x1d;
                    break;
                case 3:
                    key = 0x7d;
                    break;
                default:
                    key = 0x60;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars);
    }
}
