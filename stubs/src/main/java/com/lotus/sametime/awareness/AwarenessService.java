// Stands in for the Sametime Java toolkit (not served by any registry): only what net/listener calls.
package com.lotus.sametime.awareness;

import com.lotus.sametime.core.types.STExtendedAttribute;

public interface AwarenessService
{
  public WatchList createWatchList();
  public void changeMyAttr(STExtendedAttribute attribute);
}
