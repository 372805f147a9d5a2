package com.bravirel.net.core;

/**
 * The text a contact sends along with a notice or a reply.
 */
public class TextPayload {
    private final String text;

    public TextPayload(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
