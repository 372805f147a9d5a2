// Stands in for the Sametime Java toolkit (not served by any registry): only what net/listener calls.
package com.lotus.sametime.lookup;

public interface LookupService
{
  // the in-process community has one kind of name to look up, so the four options choose nothing
  public Resolver createResolver(boolean option1, boolean option2, boolean option3, boolean option4);
}
