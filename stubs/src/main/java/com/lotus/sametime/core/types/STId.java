// Stands in for the Sametime Java toolkit (not served by any registry): only what net/listener calls.
package com.lotus.sametime.core.types;

// The id of a user in the community, with the community it belongs to
public class STId
{
  public STId(String id, String communityName)
  {
    this.id = id;
    this.communityName = communityName;
  }

  public String getId()
  {
    return id;
  }

  private final String id;
  private final String communityName;
}
