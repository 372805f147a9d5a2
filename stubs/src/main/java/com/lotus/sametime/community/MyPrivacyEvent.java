// Stands in for the Sametime Java toolkit (not served by any registry): only what net/listener calls.
package com.lotus.sametime.community;

public class MyPrivacyEvent
{
  public MyPrivacyEvent(int reason)
  {
    this.reason = reason;
  }

  public int getReason()
  {
    return reason;
  }

  private final int reason;
}
