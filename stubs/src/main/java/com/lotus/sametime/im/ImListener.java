// Stands in for the Sametime Java toolkit (not served by any registry): only what net/listener calls.
package com.lotus.sametime.im;

public interface ImListener
{
  public void dataReceived(ImEvent event);
  public void imClosed(ImEvent event);
  public void imOpened(ImEvent event);
  public void openImFailed(ImEvent event);
  public void textReceived(ImEvent event);
}
