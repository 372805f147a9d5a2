// Stands in for the Sametime Java toolkit (not served by any registry): only what net/listener calls.
package com.lotus.sametime.awareness;

import com.lotus.sametime.core.types.STUser;

// The users whose status changes are reported to its StatusListeners
public abstract class WatchList
{
  public abstract void addItem(STUser user);
  public abstract void removeItem(STUser user);
  public abstract void addStatusListener(StatusListener listener);
}
