// Stands in for the Sametime Java toolkit (not served by any registry): only what net/listener calls.
package com.lotus.sametime.community;

// reason has its high bit set when the event tells of an error
public class LoginEvent
{
  public LoginEvent(int reason)
  {
    this.reason = reason;
  }

  public int getReason()
  {
    return reason;
  }

  private final int reason;
}
