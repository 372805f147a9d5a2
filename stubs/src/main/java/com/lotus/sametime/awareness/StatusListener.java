// Stands in for the Sametime Java toolkit (not served by any registry): only what net/listener calls.
package com.lotus.sametime.awareness;

public interface StatusListener
{
  public void userStatusChanged(StatusEvent event);
}
