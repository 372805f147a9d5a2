package com.bravirel.protocol;

import java.util.Date;

// A contact entry of a session: a buddy ('b'), permit ('p'), deny ('d') or
// ignore ('i') entry, kept under a key (its group) in a RecordStore.
public interface ContactStatus
{
  public String getKey();
  public String getId();
  public String getContact();
  public String getAlias();
  public int getGroup();
  public int getState();
  public int getStatus();
  public String getStatusMessage();
  public int getFlags();
  public char getListType();
  public int getAction();
  public String getDisplayText();
  // read by the account tree (ui)
  public int getCount();
  public int getIdleMinutes();
  public Date getAddedDate();
  public Date getLastSeenDate();
  public boolean isIdentity();
}
