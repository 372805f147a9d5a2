/*
 * Map of attributes keyed by tag, kept in a TreeMap so iteration and writeTo go in ascending tag
 * order whatever the input order. It is filled from a stream until the stream runs out, from a
 * stream for a fixed count, or as a copy of another block, and each of these stops early once
 * EndianOutputStream.stopped is set. A later attribute with a tag already present replaces the
 * earlier one, and the typed getters return a fallback when a tag is absent.
 */
package com.bravirel.protocol2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

class TlvBlock {

    private Map entries;

    TlvBlock() {
        this.entries = new TreeMap();
    }

    TlvBlock(EndianInputStream
            reader) throws IOException {
        this.entries = new TreeMap();
        // Reads attributes until no bytes remain in the stream.
        while (reader.available() > 0) {
            put(new Attribute(reader));
            if (EndianOutputStream.stopped) {
                return;
            }
        }
    }

    TlvBlock(EndianInputStream
            reader, int count) throws IOException {
        this.entries = new TreeMap();
        // Loops count times: remaining is tested before it is decremented, so count 2 reads two
        // attributes and zero or a negative count reads none.
        int remaining = count;
        while (true) {
            int current = remaining;
            remaining = current - 1;
            if (current > 0) {
                put(new Attribute(reader));
                if (EndianOutputStream.stopped) {
                    return;
                }
            } else {
                return;
            }
        }
    }

    TlvBlock(TlvBlock map) {
        this.entries = new TreeMap();
        Iterator it = map.iterator2();
        while (it.hasNext()) {
            // Each attribute is wrapped in a new Attribute, so the new block holds none of the
            // source's Attribute objects.
            put(new Attribute((Attribute) it.next()));
            if (EndianOutputStream.stopped) {
                return;
            }
        }
    }

    public boolean equals(Object obj) {
        return (obj instanceof TlvBlock) && sameEntries((TlvBlock) obj);
    }

    boolean sameEntries(TlvBlock map) {
        // Compares the tag-to-attribute maps, so equality rests on Attribute.equals for each tag.
        return this.entries.equals(map.entries);
    }

    public String toString() {
        return new StringBuffer().append(unscramble("")).append(size()).append("").toString();
    }

    void put(Attribute attribute) {
        // Replaces any earlier attribute with the same tag.
        this.entries.put(new Integer(attribute.getTag()), attribute);
    }

    void clear() {
        this.entries.clear();
    }

    boolean containsTag(int tag) {
        return this.entries.containsKey(new Integer(tag));
    }

    Attribute get(int tag) {
        return (Attribute) this.entries.get(new Integer(tag));
    }

    Iterator iterator2() {
        return this.entries.values().iterator();
    }

    void remove(int tag) {
        this.entries.remove(new Integer(tag));
    }

    int size() {
        return this.entries.size();
    }

    byte[] getBytes(int tag, byte[] fallback) {
        Attribute attribute = get(tag);
        // The fallback is returned as given when the tag is absent.
        byte[] result = fallback;
        if (attribute != null) {
            result = attribute.getValue();
        }
        return result;
    }

    byte[] getBytesOrEmpty(int tag) {
        return getBytes(tag, new byte[0]);
    }

    int getInt(int tag, int fallback) {
        Attribute attribute = get(tag);
        int result = fallback;
        if (attribute != null) {
            result = attribute.asInt();
        }
        return result;
    }

    int getIntOrZero(int tag) {
        return getInt(tag, 0);
    }

    String getString(int tag, String fallback, String charset) throws UnsupportedEncodingException {
        Attribute attribute = get(tag);
        String result = fallback;
        if (attribute != null) {
            result = attribute.decodeString(charset);
        }
        return result;
    }

    String getString(int tag, String fallback) {
        try {
            // Decodes with OptionsHolder.encoding; an unsupported encoding name gives an empty
            // string, not the fallback.
            return getString(tag, fallback, OptionsHolder.encoding);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    String getStringOrEmpty(int tag) {
        return getString(tag, "");
    }

    void writeTo(EndianOutputStream writer) {
        Iterator it = iterator2();
        while (it.hasNext()) {
            ((Attribute) it.next()).writeTo(writer);
            // Writing stops after the current attribute once EndianOutputStream.stopped is set.
            if (EndianOutputStream.stopped) {
                return;
            }
        }
    }

    private static String unscramble(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            // Each character is XORed with a key chosen by its position modulo 5; applying the
            // method twice restores the input.
            switch (i%5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 'x');
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ ':');
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ ',');
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ '[');
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 'A');
                    break;
            }
        }
        return new String(chars);
    }
}
