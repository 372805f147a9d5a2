// Stands in for the Sametime Java toolkit (not served by any registry): only what net/listener calls.
package com.lotus.sametime.buddylist;

import com.lotus.sametime.core.types.STId;
import com.lotus.sametime.core.types.STUser;

// A user on a buddy list, with the name its owner shows for it
public class STBLUser extends STUser
{
  public STBLUser(STId id, String name, String description, String displayName)
  {
    super(id, name, description);
    this.displayName = displayName;
  }

  public String getDisplayName()
  {
    return displayName;
  }

  private final String displayName;
}
