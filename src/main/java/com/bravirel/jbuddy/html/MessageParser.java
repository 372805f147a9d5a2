/*
 * Hands out one shared parser, and each parse feeds the HTML from the reader into the given
 * message through a new HtmlReader, so no reading state is kept between calls.
 */
package com.bravirel.jbuddy.html;

import java.io.IOException;
import java.io.Reader;

/**
 * Reads HTML into a {@link Message}.
 */
public class MessageParser {
    private static MessageParser instance;

    public static synchronized MessageParser getInstance() {
        if (instance == null) {
            instance = new MessageParser();
        }
        return instance;
    }

    public void parse(Message message, Reader in) throws IOException {
        new HtmlReader(message).read(in);
    }
}
