package com.bravirel.protocol;

public interface ListSession extends Session2
{
  public void setPrivacyEntry(String host);
  public EntryBookView getPrivacyList();
}
