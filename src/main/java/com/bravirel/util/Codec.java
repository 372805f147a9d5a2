package com.bravirel.util;

import java.util.Hashtable;

/**
 * Text helpers of the message layer.
 */
public class Codec
{
  /**
   * Finds where the given entities stand in the text.
   *
   * @return the entity found at each position (Integer to String), the first given that fits
   */
  public static Hashtable findEntities(String text, String[] entities)
  {
    Hashtable found = new Hashtable();
    for (int i = 0; i < text.length(); i++)
    {
      for (int k = 0; k < entities.length; k++)
      {
        if (text.startsWith(entities[k], i))
        {
          found.put(Integer.valueOf(i), entities[k]);
          break;
        }
      }
    }
    return found;
  }
}
