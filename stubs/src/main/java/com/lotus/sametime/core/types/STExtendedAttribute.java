// Stands in for the Sametime Java toolkit (not served by any registry): only what net/listener calls.
package com.lotus.sametime.core.types;

// An attribute a user publishes about itself, by key
public class STExtendedAttribute
{
  public STExtendedAttribute(int key, boolean value)
  {
    this.key = key;
    this.value = value;
  }

  private final int key;
  private final boolean value;
}
