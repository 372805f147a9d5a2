// Stands in for the Sametime Java toolkit (not served by any registry): only what net/listener calls.
package com.lotus.sametime.core.types;

public class STObject
{
  public STObject(STId id)
  {
    this.id = id;
  }

  public STId getId()
  {
    return id;
  }

  private final STId id;
}
