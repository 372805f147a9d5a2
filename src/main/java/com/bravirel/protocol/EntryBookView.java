package com.bravirel.protocol;

import java.util.Enumeration;

public interface EntryBookView
{
  // The contacts (String) kept under the key.
  public Enumeration getMembers(String key);
  // Removes the contact's entry under the key; returns it, or null.
  public ContactStatus remove(String key, String contact);
}
