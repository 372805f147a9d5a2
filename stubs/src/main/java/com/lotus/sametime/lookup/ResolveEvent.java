// Stands in for the Sametime Java toolkit (not served by any registry): only what net/listener calls.
package com.lotus.sametime.lookup;

import com.lotus.sametime.core.types.STObject;

public class ResolveEvent
{
  public ResolveEvent(int reason, STObject[] resolvedList)
  {
    this.reason = reason;
    this.resolvedList = resolvedList;
  }

  public int getReason()
  {
    return reason;
  }

  // the one match of a name that was resolved
  public STObject getResolved()
  {
    return resolvedList[0];
  }

  public STObject[] getResolvedList()
  {
    return resolvedList;
  }

  private final int reason;
  private final STObject[] resolvedList;
}
