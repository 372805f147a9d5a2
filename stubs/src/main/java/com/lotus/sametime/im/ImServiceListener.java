// Stands in for the Sametime Java toolkit (not served by any registry): only what net/listener calls.
package com.lotus.sametime.im;

public interface ImServiceListener
{
  public void imReceived(ImEvent event);
}
