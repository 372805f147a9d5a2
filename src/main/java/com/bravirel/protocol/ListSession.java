package com.bravirel.protocol;

/**
 * Extends AccountSession with setting a privacy entry for a host and reading the privacy list.
 */
public interface ListSession extends AccountSession
{
  public void setPrivacyEntry(String host);
  public EntryBookView getPrivacyList();
}
