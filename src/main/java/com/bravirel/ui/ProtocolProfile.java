/*
 * Per-protocol profile: fixed identity fields, status entries indexed by id, emoticon data built
 * on first use, and a mapping from configuration node names to JVM system property keys. The
 * constructor builds the two maps and calls SessionFactory.createSession for the protocol. Only
 * after that call does it record each mapped property's value, which restoreProperties later puts
 * back. loadProperties copies node values into system properties and saveProperties writes them
 * back to nodes, through the same mapping that getProperty and setProperty use. getStore and
 * getLibrary both build on the bundles from getBundles.
 */
package com.bravirel.ui;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.bravirel.emoticon.ChatParser;
import com.bravirel.emoticon.EmoticonLoader;
import com.bravirel.emoticon.EmoticonSource;
import com.bravirel.richtext.ColorMenu;
import com.bravirel.protocol.SessionFactory;
import com.bravirel.utils.Node;

public class ProtocolProfile {

    final String directory;
    final String root;
    final String id;
    final String name;
    final String prefix;
    final ConfigEntry[] entries;
    final int identifier;
    /**
     * System property key to its value when the profile was built; null marks a property that was
     * unset then.
     */
    private Map defaults = new HashMap();
    private Map keyMap = new HashMap();
    private Map indexMap = new HashMap();
    private EmoticonSource[] bundles;
    private ChatParser library;
    private ColorMenu store;


    ProtocolProfile(int identifier, String prefix, String directory, String root, String id,
                          String name, String[] pairs, ConfigEntry[] entries) {
        this.identifier = identifier;
        this.prefix = prefix;
        this.directory = directory;
        this.root = root;
        this.id = id;
        this.name = name;

        this.entries = entries;

        // pairs alternates node names and system property keys
        for (int i = 0; i < pairs.length; i += 2) {
            keyMap.put(pairs[i], pairs[i + 1]);
            if (MainWindow.skipChecks) {
                break;
            }
        }

        // Walking from the end means that for a duplicated id the entry nearest the start of the
        // array is kept, since later puts overwrite earlier ones.
        for (int i = entries.length - 1; i >= 0; --i) {
            ConfigEntry entry = entries[i];

            indexMap.put(new Integer(entry.id), entry);
            if (MainWindow.skipChecks) {
                break;
            }
        }

        SessionFactory.createSession(null, identifier, "", "");


        // remember the current values so they can be restored later
        for (Iterator it = keyMap.values().iterator(); it.hasNext(); ) {
            String k = (String)it.next();

            defaults.put(k, System.getProperty(k));
            if (MainWindow.skipChecks) {
                break;
            }
        }
    }

    public ColorMenu getStore() {
        if (store == null) {
            store = new ColorMenu(xorDecode(""), getBundles());
        }
        return store;
    }


    public ChatParser getLibrary() {
        if (library == null) {
            library = new ChatParser(getBundles());
        }
        return library;
    }


    /**
     * Built once: the prefix-specific loader is tried first, then the general one if that throws
     * IOException. If both fail the result is an empty array, so callers never get null and a
     * failed load is not tried again.
     */
    public EmoticonSource[] getBundles() {
        if (bundles == null) {
            try {
                bundles = new EmoticonLoader(xorDecode("") + prefix.toLowerCase() +
                                                  xorDecode("")).load();
            } catch (IOException ex) {
                try {
                    bundles = new EmoticonLoader(xorDecode("")).load();
                } catch (IOException ex2) {
                }
            }

            if (bundles == null) {
                bundles = new EmoticonSource[0];
            }
        }
        return bundles;
    }


    public boolean hasEntry(int key) {
        return indexMap.containsKey(new Integer(key));
    }


    public int getId() {
        return identifier;
    }


    /**
     * An unmapped name and an unset property both yield defaultValue; an unmapped "port" with
     * default "80" returns "80".
     */
    public String getPropertyOr(String nodeName, String defaultValue) {
        String prop = (String)keyMap.get(nodeName);
        String result = prop == null ? null : System.getProperty(prop);
        return result == null ? defaultValue : result;
    }


    public String getProperty(String nodeName) {
        String key = (String)keyMap.get(nodeName);
        return key == null ? null : System.getProperty(key);
    }


    /**
     * An id with no entry throws RuntimeException instead of returning null; hasEntry can check
     * first.
     */
    public ConfigEntry getEntry(int id) {
        Object entry = indexMap.get(new Integer(id));

        if (entry != null) {
            return (ConfigEntry)entry;
        } else {
            throw new RuntimeException(xorDecode(""));
        }
    }


    /**
     * A name with no mapping is ignored and sets nothing.
     */
    public void setProperty(String nodeName, String value) {
        String key = (String)keyMap.get(nodeName);

        if (key != null) {
            System.setProperty(key, value);
        }
    }


    public void restoreProperties() {
        for (Iterator it = keyMap.values().iterator(); it.hasNext(); ) {
            String key = (String)it.next();
            String value = (String)defaults.get(key);

            // a property that was unset at startup is cleared again
            if (value == null) {
                System.clearProperty(key);
            } else {
                System.setProperty(key, value);
            }
            if (MainWindow.skipChecks) {
                break;
            }
        }
    }


    /**
     * Only children whose name is mapped are copied; the rest are skipped.
     */
    public void loadProperties(Node parent) {
        for (Iterator it = parent.iterator(); it.hasNext(); ) {
            Node child = (Node)it.next();
            String key = (String)keyMap.get(child.getName());
            String value = child.getValue("");

            if (key != null) {
                System.setProperty(key, child.getValue(""));
                if (MainWindow.skipChecks) {
                    break;
                }
            }
        }
    }


    /**
     * Every mapped name gets a child node, created if absent. An unset property is saved as an
     * empty string, so loading it back sets the property to "" rather than leaving it unset.
     */
    public void saveProperties(Node parent) {
        for (Iterator it = keyMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry)it.next();
            String key = (String)entry.getKey();
            String prop = System.getProperty((String)entry.getValue());

            parent.getOrAddChild(key).setValue(prop == null ? "" : prop);
            if (MainWindow.skipChecks) {
                break;
            }
        }
    }


    /**
     * XORs each character with a key that cycles every five positions; applying it twice gives
     * back the input.
     */
    private static String xorDecode(String s) {
        char[] chrs = s.toCharArray();
        int kl = chrs.length;
        for (int i = 0; i < kl; i++) {
            switch (i % 5) {
                case 0: chrs[i] = (char)(chrs[i] ^ 114); break;
                case 1: chrs[i] = (char)(chrs[i] ^ 93); break;
                case 2: chrs[i] = (char)(chrs[i] ^ 83); break;
                case 3: chrs[i] = (char)(chrs[i] ^ 118); break;
                default: chrs[i] = (char)(chrs[i] ^ 104);
            }
        }
        return new String(chrs);
    }
}
