// Stands in for the Sametime Java toolkit (not served by any registry): only what net/listener calls.
package com.lotus.sametime.awareness;

import com.lotus.sametime.core.types.STId;
import com.lotus.sametime.core.types.STUser;
import com.lotus.sametime.core.types.STUserStatus;

// A watched user with the status it has now
public class STWatchedUser extends STUser
{
  public STWatchedUser(STId id, String name, STUserStatus status)
  {
    super(id, name, "");
    this.status = status;
  }

  public STUserStatus getStatus()
  {
    return status;
  }

  private final STUserStatus status;
}
