package com.bravirel.jbuddy;

/**
 * The groups a buddy record can belong to, written in records by their code.
 */
public enum Group {
    FIRST, SECOND, THIRD;

    public String getCode() {
        return name();
    }

    public static Group fromCode(String code) {
        for (Group g : values()) {
            if (g.getCode().equals(code)) {
                return g;
            }
        }
        return null;
    }
}
