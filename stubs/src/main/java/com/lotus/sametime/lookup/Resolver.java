// Stands in for the Sametime Java toolkit (not served by any registry): only what net/listener calls.
package com.lotus.sametime.lookup;

// Finds users by name; the answer comes as a ResolveListener event
public abstract class Resolver
{
  public abstract void addResolveListener(ResolveListener listener);
  public abstract void resolve(String name);
}
