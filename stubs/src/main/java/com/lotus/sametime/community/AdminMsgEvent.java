// Stands in for the Sametime Java toolkit (not served by any registry): only what net/listener calls.
package com.lotus.sametime.community;

// A message the community's administrator sends to every signed-on user
public class AdminMsgEvent
{
  public AdminMsgEvent(String msgText)
  {
    this.msgText = msgText;
  }

  public String getMsgText()
  {
    return msgText;
  }

  private final String msgText;
}
