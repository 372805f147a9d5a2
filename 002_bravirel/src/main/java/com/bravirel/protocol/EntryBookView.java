package com.bravirel.protocol;

import java.util.Enumeration;

public interface EntryBookView
{
  // The contacts (String) kept under the key.
  public Enumeration getMembers(String key);
}
