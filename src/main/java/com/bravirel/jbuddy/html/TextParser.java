package com.bravirel.jbuddy.html;

import java.io.IOException;
import java.io.Reader;

/**
 * Reads the plain text between tags into a message, in the message's current style.
 */
class TextParser
{
  private static final TextParser instance = new TextParser();

  static TextParser getInstance()
  {
    return instance;
  }

  void parse(Message target, Reader in) throws IOException
  {
    StringBuffer text = new StringBuffer();
    char[] buf = new char[256];
    int n;
    while ((n = in.read(buf)) != -1)
      text.append(buf, 0, n);
    target.addText(text.toString());
  }
}
