// Stands in for the Sametime Java toolkit (not served by any registry): only what net/listener calls.
package com.lotus.sametime.awareness;

public class StatusEvent
{
  public StatusEvent(STWatchedUser[] watchedUsers)
  {
    this.watchedUsers = watchedUsers;
  }

  public STWatchedUser[] getWatchedUsers()
  {
    return watchedUsers;
  }

  private final STWatchedUser[] watchedUsers;
}
