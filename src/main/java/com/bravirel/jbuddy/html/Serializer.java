package com.bravirel.jbuddy.html;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes a {@link Message} in some format.
 */
public interface Serializer {
    public void write(Message message, Writer output) throws IOException;
}
