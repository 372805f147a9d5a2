package com.bravirel.utils;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;

/**
 * Reads the tokens of a Node file: words and quoted values separated by blanks,
 * one node per line. next() returns the first character of the token (the quote
 * for a quoted value), END at the end of a line and EOF at the end of the input;
 * the token itself is left in 'text'.
 */
public class Tokenizer
{
    static final char EOF = (char)-1;
    static final char END = '\n';

    private final PushbackReader reader;
    private boolean unread;
    String text = "";
    char current;

    public Tokenizer(Reader reader)
    {
        this.reader = new PushbackReader(reader);
    }

    char next() throws IOException
    {
        if (unread)
        {
            unread = false;
            return current;
        }
        int c = reader.read();
        while (c != -1 && c != END && c <= ' ')
            c = reader.read();
        StringBuffer buf = new StringBuffer();
        if (c == -1 || c == END)
            current = c == -1 ? EOF : END;
        else if (c == '"')
        {
            // a doubled quote inside a quoted value stands for one quote
            current = '"';
            while ((c = reader.read()) != -1 && (c != '"' || (c = reader.read()) == '"'))
                buf.append((char)c);
            if (c != -1)
                reader.unread(c);
        }
        else
        {
            current = (char)c;
            for (; c > ' '; c = reader.read())
                buf.append((char)c);
            if (c != -1)
                reader.unread(c);
        }
        text = buf.toString();
        return current;
    }

    /** Makes the next call of next() return the same token again. */
    void unread()
    {
        unread = true;
    }
}
