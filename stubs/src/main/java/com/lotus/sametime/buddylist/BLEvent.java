// Stands in for the Sametime Java toolkit (not served by any registry): only what net/listener calls.
package com.lotus.sametime.buddylist;

public class BLEvent
{
  public BLEvent(int reason, BL bl)
  {
    this.reason = reason;
    this.bl = bl;
  }

  public int getReason()
  {
    return reason;
  }

  public BL getBL()
  {
    return bl;
  }

  private final int reason;
  private final BL bl;
}
