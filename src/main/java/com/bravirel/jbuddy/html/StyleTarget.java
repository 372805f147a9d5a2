package com.bravirel.jbuddy.html;

import java.util.Hashtable;

/**
 * Records what a {@link StyleWriter} sees while a message is saved: the packed colour of each text run.
 */
public class StyleTarget
{
  /** Run index (Integer) to its colour, 0xRRGGBB (Integer). */
  final Hashtable runColors = new Hashtable();
}
