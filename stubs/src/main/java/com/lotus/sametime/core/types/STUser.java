// Stands in for the Sametime Java toolkit (not served by any registry): only what net/listener calls.
package com.lotus.sametime.core.types;

public class STUser extends STObject
{
  public STUser(STId id, String name, String description)
  {
    super(id);
    this.name = name;
    this.description = description;
  }

  public String getName()
  {
    return name;
  }

  private final String name;
  private final String description;
}
