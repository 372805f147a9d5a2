// Stands in for the Sametime Java toolkit (not served by any registry): only what net/listener calls.
package com.lotus.sametime.community;

public interface LoginListener
{
  public void loggedIn(LoginEvent event);
  public void loggedOut(LoginEvent event);
}
