package com.bravirel.protocol;

import java.io.IOException;

/**
 * Extends AccountSession with listing the members of a named group and removing a group member.
 */
public interface GroupSession extends AccountSession
{
  public String[] getGroupMembers(String group) throws IOException;
  public void removeGroupMember(String group);
}
