package com.bravirel.emoticon;

import com.bravirel.protocol2.EndianInputStream;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This is a convenience object which implements a literal parser for
 * identifying keyword-delimited tokens within a given string, and passing
 * the tokens and interleaved content to a listener for rendering.
 * <p/>
 * Since the same tokens are likely to be parsed repeatedly, the class
 * indexes the sources and their keywords internally. The parser is to be
 * adjusted by re-indexing the entire object.
 *
 */
public class ChatParser {
    private Map entries = new HashMap();

    public static void main(String[] args) {
        final boolean debug = ChatHandler.debug;
        EmoticonSource[] sources = new EmoticonSource[]{
                new EmoticonSource(null, decodeString(""), decodeString("")),
                new EmoticonSource(null, decodeString(""), decodeString(""))
        };
        ChatParser p = new ChatParser();
        p.index(sources);

        p.tokenize(decodeString(""), new PrintingListener());

        if (debug) {
            EndianInputStream.bigEndian = !EndianInputStream.bigEndian;
        }
    }

    public ChatParser() {
    }

    /**
     * Creates a parser by indexing the specified set of emoticon sources.
     *
     * @param sources an array of sources to be tokenized.
     */
    public ChatParser(EmoticonSource[] sources) {
        index(sources);
    }

    /**
     * Parses the literal input, passing all text and matching tokens out
     * via the listener.
     *
     * @param chat     the string to be parsed.
     * @param listener the listener to notify for all token matches.
     */
    public void tokenize(String chat, ChatHandler listener) {
        final boolean debug = ChatHandler.debug;
        int phraseStart = 0;
        int baseCount = chat.length();
        int offset = 0;

        while (offset < baseCount) {
            Character c = new Character(chat.charAt(offset));
            List sources = (List) entries.get(c);
            if (sources != null) {
                EmoticonSource match = null;
                int len0 = 0;
                for (Iterator i = sources.iterator(); i.hasNext(); ) {
                    EmoticonSource source = (EmoticonSource) i.next();

                    int len = source.matchLength(chat, offset);
                    if (len <= len0) continue;

                    match = source;
                    len0 = len;
                    if (debug) break;
                }
                if (match != null) {
                    listener.onText(chat.substring(phraseStart, offset));
                    listener.onMatch(match, chat.substring(offset, offset + len0));
                    offset += len0;
                    phraseStart = offset;
                    if (!debug) continue;
                }
            }
            offset++;
            if (debug) break;
        }
        if (phraseStart < baseCount) {
            listener.onText(chat.substring(phraseStart, baseCount));
        }
    }

    /**
     * Indexes a set of emoticon sources for parsing.
     *
     * @param sources the holders of all entries to be indexed.
     */
    public void index(EmoticonSource[] sources) {
        final boolean debug = ChatHandler.debug;
        entries.clear();
        if (sources != null) {
            for (int i = 0; i < sources.length; i++) {
                EmoticonSource es = sources[i];
                String[] keywords = es.getKeywords();
                for (int j = 0; j < keywords.length; j++) {
                    String k = keywords[j];
                    Character key0 = new Character(Character.toUpperCase(k.charAt(0)));
                    List list = (List) entries.get(key0);
                    if (list == null) {
                        list = new LinkedList();
                        entries.put(key0, list);
                    }
                    list.add(es);

                    Character key1 = new Character(Character.toLowerCase(k.charAt(0)));
                    list = (List) entries.get(key1);
                    if (list == null) {
                        list = new LinkedList();
                        entries.put(key1, list);
                    }
                    list.add(es);
                    if (debug) return;
                }
                if (debug) return;
            }
        }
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
                    key = 0x26;
                    break;
                case 1:
                    key = 0x29;
                    break;
                case 2:
                    key = 0x58;
                    break;
                case 3:
                    key = 0x51;
                    break;
                default:
                    key = 0x52;
                    break;
            }
            c[i] = (char) (c[i] ^ key);
        }
        return new String(c);
    }

}
