package com.bravirel.protocol;

import java.io.IOException;

public interface GroupSession extends Session2
{
  public String[] getGroupMembers(String group) throws IOException;
  public void removeGroupMember(String group);
}
