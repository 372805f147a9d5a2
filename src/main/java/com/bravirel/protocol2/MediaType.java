/*
 * Models a content type of the form "type/subtype; name=value". parse builds one from text, and
 * toString writes it back with parameters in the order they were added. Parameter names are
 * lowercased when stored and when looked up, so lookups ignore case.
 */
package com.bravirel.protocol2;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * A content type "type/subtype; name=value".
 */
class MediaType {
    private final String type;
    private final String subtype;
    /**
     * LinkedHashMap keeps insertion order, so toString emits parameters in the order parse or
     * addParameter supplied them. Re-adding a name replaces its value but keeps its first
     * position.
     */
    private final Map parameters = new LinkedHashMap();

    MediaType(String type, String subtype) {
        this.type = type;
        this.subtype = subtype;
    }

    /**
     * "Text/Plain; Charset=UTF-8" yields type "text", subtype "plain" and parameter "charset"
     * mapped to "UTF-8", with the value's case kept. Empty or missing text fails the two-part
     * check and throws IOException carrying the input.
     */
    static MediaType parse(String text) throws IOException {
        StringTokenizer st = new StringTokenizer(text, ";");
        String[] kind = OptionsHolder.splitChar(st.hasMoreTokens() ? st.nextToken().trim() : "", '/');
        if (kind.length != 2) {
            throw new IOException(text);
        }
        MediaType result = new MediaType(kind[0].toLowerCase(), kind[1].toLowerCase());
        while (st.hasMoreTokens()) {
            String p = st.nextToken();
            int eq = p.indexOf('=');
            // A parameter segment without '=' rejects the whole string rather than being skipped.
            if (eq < 0) {
                throw new IOException(text);
            }
            result.addParameter(p.substring(0, eq).trim(), p.substring(eq + 1).trim());
        }
        return result;
    }

    String getType() {
        return type;
    }

    void addParameter(String name, String value) {
        parameters.put(name.toLowerCase(), value);
    }

    /**
     * Returns null when the name was never added.
     */
    String getParameter(String name) {
        return (String) parameters.get(name.toLowerCase());
    }

    public String toString() {
        StringBuffer sb = new StringBuffer(type).append('/').append(subtype);
        for (Object e : parameters.entrySet()) {
            Map.Entry entry = (Map.Entry) e;
            sb.append("; ").append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
