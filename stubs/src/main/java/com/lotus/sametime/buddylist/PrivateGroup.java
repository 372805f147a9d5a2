// Stands in for the Sametime Java toolkit (not served by any registry): only what net/listener calls.
package com.lotus.sametime.buddylist;

import java.util.List;
import java.util.Vector;

public class PrivateGroup
{
  public PrivateGroup(String id, String name, String description, boolean open, Vector users)
  {
    this.id = id;
    this.name = name;
    this.description = description;
    this.open = open;
    this.users = users;
  }

  public String getName()
  {
    return name;
  }

  public List getUsersInGroup()
  {
    return users;
  }

  public void addUser(STBLUser user)
  {
    users.add(user);
  }

  public void removeUser(STBLUser user)
  {
    users.remove(user);
  }

  private final String id;
  private final String name;
  private final String description;
  private final boolean open;
  private final Vector users;
}
