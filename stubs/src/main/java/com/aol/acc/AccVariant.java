// Stand-in for AccVariant of the AOL client SDK com.aol.acc (not served by any registry), written
// from the first commit's callers: a preference or property value (a string or a list of strings).
package com.aol.acc;

public class AccVariant {
    private final String[] strings;

    public AccVariant(String[] strings) {
        this.strings = (String[]) strings.clone();
    }

    public AccVariant(String value) {
        this(new String[] {value});
    }

    public String[] getStrings() {
        return (String[]) strings.clone();
    }

    public String getString() {
        return strings.length == 0 ? null : strings[0];
    }
}
