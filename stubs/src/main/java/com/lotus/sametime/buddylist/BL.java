// Stands in for the Sametime Java toolkit (not served by any registry): only what net/listener calls.
package com.lotus.sametime.buddylist;

import java.util.List;
import java.util.Vector;

// A buddy list: its groups
public class BL
{
  public BL()
  {
  }

  public List getblGroups()
  {
    return groups;
  }

  public void addGroup(PrivateGroup group)
  {
    groups.add(group);
  }

  private final Vector groups = new Vector();
}
