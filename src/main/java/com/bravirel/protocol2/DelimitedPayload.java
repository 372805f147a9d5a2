package com.bravirel.protocol2;

/**
 * A typed message body whose fields are joined into one text.
 */
public abstract class DelimitedPayload extends MessageBody {
    private final int type;

    DelimitedPayload(int type) {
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
