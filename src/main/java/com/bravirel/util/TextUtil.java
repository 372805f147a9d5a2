package com.bravirel.util;

import com.bravirel.utils.ConfigBase;

public class TextUtil
{
  public static int mode = 0;

  /** Pads the text with blanks on the right (or cuts it) to the given length. */
  public static String pad(String text, int length)
  {
    return ConfigBase.padRight(text, length);
  }
}
