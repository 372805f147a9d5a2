/*
 * Keeps contact entries in a two-level table, from group key to contact to entry, and each method
 * that reads or changes the table is synchronized on the book. A key's inner table exists only
 * while it holds at least one entry.
 */
package com.bravirel.protocol;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class EntryBook implements RecordStore
{
  private int timeout;
  private Hashtable keys = new Hashtable();

  /**
   * kind is not stored; only timeout is kept, for getTimeout.
   */
  public EntryBook(int kind, int timeout)
  {
    this.timeout = timeout;
  }

  public synchronized ContactStatus find(String key, String contact)
  {
    Hashtable entries = (Hashtable) keys.get(key);
    return (entries == null) ? null : (ContactStatus) entries.get(contact);
  }

  public synchronized boolean add(String key, ContactStatus entry)
  {
    Hashtable entries = (Hashtable) keys.get(key);
    if (entries == null)
    {
      entries = new Hashtable();
      keys.put(key, entries);
    }
    // A second entry for the same contact under the same key is refused and the first is kept,
    // though the contact may also sit under other keys.
    if (entries.containsKey(entry.getContact()))
      return false;
    entries.put(entry.getContact(), entry);
    return true;
  }

  /**
   * Only the entry's contact is used, so whatever entry is stored for that contact under the key
   * is removed, even a different object.
   */
  public ContactStatus remove(String key, ContactStatus entry)
  {
    return remove(key, entry.getContact());
  }

  public synchronized ContactStatus remove(String key, String contact)
  {
    Hashtable entries = (Hashtable) keys.get(key);
    if (entries == null)
      return null;
    ContactStatus removed = (ContactStatus) entries.remove(contact);
    // Drops a key once its last entry goes, so the outer table holds only keys that have entries.
    if (entries.isEmpty())
      keys.remove(key);
    return removed;
  }

  public synchronized Enumeration findKeys(String contact)
  {
    Vector found = new Vector();
    Enumeration e = keys.keys();
    while (e.hasMoreElements())
    {
      String key = (String) e.nextElement();
      if (((Hashtable) keys.get(key)).containsKey(contact))
        found.addElement(key);
    }
    return found.elements();
  }

  public Enumeration keysOf(ContactStatus entry)
  {
    return findKeys(entry.getContact());
  }

  public synchronized Enumeration getMembers(String key)
  {
    Hashtable entries = (Hashtable) keys.get(key);
    // Both enumerations are copies, so AbstractTracker.removeGroup can remove members while
    // walking them; an unknown key gives an empty enumeration, not null.
    return (entries == null) ? new Vector().elements() : new Vector(entries.keySet()).elements();
  }

  public int getTimeout()
  {
    return timeout;
  }
}
