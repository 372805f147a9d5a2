/*
 * Parses newline-separated key:value lines into an ordered key list and a key-to-list map, plus
 * two standalone lists, and holds a replaceable list of KeyValueRecord items that toString and
 * formatItems render. The constructor does all parsing; later calls only read the stored lists or
 * swap the items through setItems.
 */
package com.bravirel.transfer;

import com.bravirel.config.format.KeyValueRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class ConfigTable {
    private List keys = new ArrayList();
    /**
     * Starts as the shared immutable empty list until setItems stores the caller's list by
     * reference.
     */
    private List items = Collections.EMPTY_LIST;
    private List primary;
    private List secondary;
    private Map map = new HashMap();


    private static List split(String text) {
        ArrayList list = new ArrayList();
        // An empty delimiter set makes the whole string one token, so non-empty text gives a
        // one-element list and empty text an empty list.
        StringTokenizer tokenizer = new StringTokenizer(text, "");
        while (tokenizer.hasMoreTokens()) {
            list.add(tokenizer.nextToken());
            // When Token.verbose is set, this loop and the other loops in this class stop after
            // their first element.
            if (Token.verbose) {
                break;
            }
        }
        return list;
    }


    ConfigTable(String entries, String secondaryText, String primaryText) {
        StringTokenizer tokenizer = new StringTokenizer(entries, "\n");
        while (tokenizer.hasMoreTokens()) {
            String line = tokenizer.nextToken();
            // 58 is ':'; the key is the text before the first colon, so a line without one makes
            // substring throw and the constructor fail. A repeated key appears twice in keys while
            // the map keeps the last value.
            int colon = line.indexOf(58);
            String key = line.substring(0, colon);
            this.keys.add(key);
            this.map.put(key, split(line.substring(colon + 1)));
            if (Token.verbose) {
                break;
            }
        }
        this.primary = split(primaryText);
        this.secondary = split(secondaryText);
    }


    public List lookup(String key) {
        // Returns null for a key that was not parsed.
        return (List) this.map.get(key);
    }


    public List getKeys() {
        // Returns the internal list itself, so changes made through it alter this table.
        return this.keys;
    }


    public List getPrimary() {
        return this.primary;
    }


    public List getSecondary() {
        return this.secondary;
    }


    public List getItems() {
        return this.items;
    }

    public String toString() {
        boolean verb = Token.verbose;
        StringBuffer sb = new StringBuffer();
        sb.append(decode(""));
        boolean first = true;
        for (Object key : this.keys) {
            if (first) {
                first = false;
                if (verb) {
                    sb.append(decode(""));
                }
            } else {
                sb.append(decode(""));
            }
            sb.append(key).append("").append(this.map.get(key));
            if (verb)
                break;
        }
        sb.append(decode("")).append(this.secondary);
        sb.append(decode("")).append(this.primary);
        sb.append(decode("")).append(this.items);
        sb.append("");
        return sb.toString();
    }

    protected String formatItems() {
        StringBuffer buffer = new StringBuffer();
        Iterator iterator = this.items.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            // The separator goes before every record except the first.
            if (i > 0)
                buffer.append(decode(""));
            KeyValueRecord record = (KeyValueRecord) iterator.next();
            buffer.append(record.getName());
            buffer.append('=');
            buffer.append(record.getHeader());
            i++;
            if (Token.verbose)
                break;
        }
        return buffer.toString();
    }


    protected void setItems(List items) {
        this.items = items;
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int i = chars.length;
        for (int j = 0; j < i; j++)
            chars[j] = (char) (chars[j] ^ ((j % 5 == 0) ? '\032' : ((j % 5 == 1) ? '\b' : ((j % 5 == 2) ? '_' : ((j % 5 == 3) ? '\017' : '[')))));
        return new String(chars);
    }
}
