package com.bravirel.protocol;

import java.util.Date;

// A mutable contact entry. Its status is the presence code (0 offline,
// 1 online, 2 away, ...); its action tells processPacket to add (100),
// remove (101) or update (102) it.
public class TrackRecord implements ContactStatus
{
  private String id;
  private String key;
  private String contact;
  private String alias;
  private char listType;
  private int action;
  private int group;
  private int state;
  private int status;
  private int flags;
  private String statusMessage;
  private int count;
  private int idleMinutes;
  private boolean identity;
  private Date addedDate;
  private Date lastSeenDate;

  public TrackRecord(String id, String key, String contact, String alias, char listType)
  {
    this.id = id;
    this.key = key;
    this.contact = contact;
    this.alias = alias;
    this.listType = listType;
  }

  public String getKey()
  {
    return key;
  }

  public String getId()
  {
    return id;
  }

  public String getContact()
  {
    return contact;
  }

  public String getAlias()
  {
    return alias;
  }

  public void setAlias(String alias)
  {
    this.alias = alias;
  }

  public int getGroup()
  {
    return group;
  }

  public void setGroup(int group)
  {
    this.group = group;
  }

  public int getState()
  {
    return state;
  }

  public void setState(int state)
  {
    this.state = state;
  }

  public int getStatus()
  {
    return status;
  }

  // a change of status is when the contact was last seen; coming online,
  // when it signed on
  public void setStatus(int status)
  {
    if (status != this.status)
    {
      lastSeenDate = new Date();
      if (this.status == 0)
        addedDate = lastSeenDate;
    }
    this.status = status;
  }

  public String getStatusMessage()
  {
    return statusMessage;
  }

  public void setStatus(String statusMessage)
  {
    this.statusMessage = statusMessage;
  }

  public int getFlags()
  {
    return flags;
  }

  public void setFlags(int flags)
  {
    this.flags = flags;
  }

  public char getListType()
  {
    return listType;
  }

  public int getAction()
  {
    return action;
  }

  public String getDisplayText()
  {
    return (alias == null || alias.length() == 0) ? contact : alias;
  }

  // warning level or a protocol's other counter
  public int getCount()
  {
    return count;
  }

  public int getIdleMinutes()
  {
    return idleMinutes;
  }

  public void setIdleMinutes(int idleMinutes)
  {
    this.idleMinutes = idleMinutes;
  }

  public Date getAddedDate()
  {
    return addedDate;
  }

  public Date getLastSeenDate()
  {
    return lastSeenDate;
  }

  // whether the entry is the account's own
  public boolean isIdentity()
  {
    return identity;
  }

  public void setIdentity(boolean identity)
  {
    this.identity = identity;
  }
}
