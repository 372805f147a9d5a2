// Stands in for the Sametime Java toolkit (not served by any registry): only what net/listener calls.
package com.lotus.sametime.core.types;

// A user's status: its type (the caller uses 0 offline, 32 online, 64, 96 and 128) and text
public class STUserStatus
{
  public STUserStatus(short statusType, int time, String description)
  {
    this.statusType = statusType;
    this.time = time;
    this.description = description;
  }

  public boolean isStatus(short type)
  {
    return statusType == type;
  }

  public String getStatusDescription()
  {
    return description;
  }

  private final short statusType;
  private final int time;
  private final String description;
}
