package com.bravirel.protocol;

import java.util.Enumeration;

// Contact entries by key (group) and contact.
public interface RecordStore extends EntryBookView
{
  public ContactStatus find(String key, String contact);
  public boolean add(String key, ContactStatus entry);
  // Returns the entry removed, or null.
  public ContactStatus remove(String key, ContactStatus entry);
  // The keys that hold an entry for the contact.
  public Enumeration findKeys(String contact);
  public Enumeration keysOf(ContactStatus entry);
  public int getTimeout();
}
