package com.bravirel.jbuddy.html;

import java.io.IOException;

/**
 * Implements the functionality needed for an HTML saving/loading mechanism.
 *
 *
 */
public class StyleWriter extends HtmlWriter
{
  /** Stores the index of the next text run to be recorded */
  protected int index = 0;

  /** Stores the attribute values for the current text run */
  protected int bits = 0;

  /**
   * Object responsible for intercepting and recording all attribute and text
   * tracking information during HTML loads and saves.
   */
  private final StyleTarget owner;

  /**
   * Sets the specified attribute for a particular text segment in progress
   */
  public void setAttribute(String attr, int value) throws IOException
  {
  	boolean flag=Settings.flowFlag;
    // Process the passed attribute
    if (attr.equals(attributeNames[1]))
    {
      bits |= clampByte(value) << 16;
      if(!flag) return;
    }

    if (attr.equals(attributeNames[2]))
    {
      bits |= clampByte(value) << 8;
      if(!flag) return;
    }

    if (attr.equals(attributeNames[0]))
      bits |= clampByte(value);
  }

  /**
   * Notifies the writer that the text run has completed at the character up
   * to the specified tag (if any), or at the end of the document
   */
  public void endRun(String tag) throws IOException
  {
    if (tag.equals(""))
    {
      owner.runColors.put(new Integer(index), new Integer(bits));
      index++;

      // Reset our bits
      bits = 0;
    }
  }

  /**
   * Clamps a value between zero and 255 (inclusive).
   */
  protected int clampByte(int value)
  {
    return (value > 255) ? 255 :
           ((value < 0) ? 0 : value);
  }

  /**
   * Constructs a writer
   */
  protected StyleWriter(StyleTarget sink)
  {
    super(sink);
    owner = sink;
  }

  private static String[] attributeNames = new String[]{decode(""),decode(""),decode("")};

  private static String decode(String text)
  {
    char[] c = text.toCharArray();
    int i = 0;
    do {
      switch(i % 5)
      {
        case 0:  c[i]=(char)(c[i]^26);break;
        case 1:  c[i]=(char)(c[i]^71);break;
        case 2:  c[i]=(char)(c[i]^67);break;
        case 3:  c[i]=(char)(c[i]^98);break;
        default: c[i]=(char)(c[i]^99);break;
      }
      i++;
    } while (i < c.length);
    return new String(c).intern();
  }
}
