// Stands in for the Sametime Java toolkit (not served by any registry): only what net/listener calls.
package com.lotus.sametime.lookup;

public interface ResolveListener
{
  public void resolveConflict(ResolveEvent event);
  public void resolved(ResolveEvent event);
  public void resolveFailed(ResolveEvent event);
}
