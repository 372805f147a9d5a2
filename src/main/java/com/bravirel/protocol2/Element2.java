package com.bravirel.protocol2;

/**
 * A typed message body whose fields are joined into one text.
 */
public abstract class Element2 extends Payload2 {
    private final int type;

    Element2(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    abstract String encodeBody();

    public String getText() {
        return encodeBody();
    }
}
