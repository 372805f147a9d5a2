package com.bravirel.protocol;

// A contact entry a session creates, tagged with the account and the
// protocol (state code) it belongs to.
public class TaggedRecord extends TrackRecord
{
  private int account;
  private int protocol;

  public TaggedRecord(int account, String id, String key, String contact, String alias, char listType, int protocol)
  {
    super(id, key, contact, alias, listType);
    this.account = account;
    this.protocol = protocol;
  }

  // The name of a BuddyConnection state.
  public static String statusName(int status)
  {
    switch (status)
    {
      case 0:
        return "offline";
      case 1:
        return "online";
      case 2:
        return "away";
      default:
        return Integer.toString(status);
    }
  }
}
