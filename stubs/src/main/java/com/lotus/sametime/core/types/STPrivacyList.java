// Stands in for the Sametime Java toolkit (not served by any registry): only what net/listener calls.
package com.lotus.sametime.core.types;

import java.util.Enumeration;
import java.util.Vector;

// Excluding: the users listed are denied. Otherwise only the users listed are allowed.
public class STPrivacyList
{
  public STPrivacyList(boolean excluding)
  {
    this.excluding = excluding;
  }

  public boolean isExcluding()
  {
    return excluding;
  }

  public synchronized void addUser(STUser user)
  {
    if (indexOf(user) < 0)
      users.addElement(user);
  }

  public synchronized void removeUser(STUser user)
  {
    int index = indexOf(user);
    if (index >= 0)
      users.removeElementAt(index);
  }

  public synchronized Enumeration elements()
  {
    return ((Vector)users.clone()).elements();
  }

  private int indexOf(STUser user)
  {
    for (int i = 0; i < users.size(); i++)
      if (((STUser)users.elementAt(i)).getId().getId().equals(user.getId().getId()))
        return i;
    return -1;
  }

  private final boolean excluding;
  private final Vector users = new Vector();
}
