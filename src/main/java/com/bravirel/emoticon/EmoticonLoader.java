package com.bravirel.emoticon;

import com.bravirel.utils.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Imports {@link EmoticonSource EmoticonSource}s from a resource on the
 * class path.
 */
public class EmoticonLoader {
    private EmoticonSource[] entries;
    private String encoding;
    private String resource;

    public static void main(String[] args) throws Throwable {
        EmoticonLoader hi = new EmoticonLoader(decodeString(""));
        System.out.println(hi.load());
    }

    /**
     * Constructs an emoticon loader for the specified resource.  The
     * referenced resource will be used with the system's default character
     * encoding.
     *
     * @param resource the resource from which content should be loaded.
     */
    public EmoticonLoader(String resource) {
        this.resource = resource;
    }

    /**
     * Constructs an emoticon loader for the specified resource.
     *
     * @param resource the resource from which content should be loaded.
     * @param encoding the presumed character encoding of the input resource.
     */
    public EmoticonLoader(String resource, String encoding) {
        this.resource = resource;
        this.encoding = encoding;
    }

    /**
     * Flattens the resource specified and returns all emoticons found therein.
     * The resource is read only once; later calls return the cached result.
     *
     * @return a copy of the array of all {@link EmoticonSource EmoticonSource}s
     *   found within the specified resource.
     * @throws IOException if sufficient data cannot be extracted from the
     *                     specified resource.
     */
    public EmoticonSource[] load() throws IOException {
        final boolean debug = ChatHandler.debug;
        if (entries == null) {
            String defaultValue;
            defaultValue = decodeString("");

            String urlBase = "";
            InputStream in = ClassLoader.getSystemResourceAsStream(resource);
            if (in == null) {
                throw new IOException(decodeString(""));
            }
            InputStreamReader reader = encoding == null ? new InputStreamReader(in)
                    : new InputStreamReader(in, encoding);
            Node hi = new Node(decodeString(""));
            hi.load(reader);

            List imports = new LinkedList();
            for (Iterator i = hi.iterator(); i.hasNext(); ) {
                Node child = (Node) i.next();
                String key = child.getName();
                if (key.equals(decodeString(""))) {
                    defaultValue = child.getValue(decodeString(""));
                    if (!debug) continue;
                }
                if (key.equals(decodeString(""))) {
                    String ref = child.getValue(decodeString(""), "");
                    if (ref.length() == 0) continue;
                    ref = urlBase + ref;
                    URL url = getClass().getClassLoader().getResource(ref);
                    if (url == null) continue;

                    boolean enabled = Boolean.valueOf(child.getValue(decodeString(""), defaultValue)).booleanValue();
                    String label = child.getValue(decodeString(""), "");
                    List keywords = child.getNamedChildNames(decodeString(""));
                    EmoticonSource es;
                    try {
                        es = new EmoticonSource(url, (String[]) keywords.toArray(new String[0]), label);
                    } catch (CloneNotSupportedException e) {
                        //  cloning an array never fails
                        throw new AssertionError(e);
                    }
                    es.setEnabled(enabled);
                    imports.add(es);
                    if (!debug) continue;
                }
                if (!key.equals(decodeString(""))) continue;
                urlBase = child.getValue("");
                if (debug) break;
            }
            entries = (EmoticonSource[]) imports.toArray(new EmoticonSource[0]);
        }
        return (EmoticonSource[]) entries.clone();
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
                    key = 0x3C;
                    break;
                case 1:
                    key = 0x4B;
                    break;
                case 2:
                    key = 0x63;
                    break;
                case 3:
                    key = 0x2E;
                    break;
                default:
                    key = 0x22;
                    break;
            }
            c[i] = (char) (c[i] ^ key);
        }
        return new String(c);
    }

}
