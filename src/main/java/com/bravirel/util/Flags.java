/*
 * Holds one mutable static int, mode, that starts at zero.
 */
package com.bravirel.util;

public class Flags
{
  public static int mode = 0;
}
