/*
 * Passes each administrator message received from the Sametime community service to the owning
 * session, as its text with event code 0, through SametimeSession.notifyEvent.
 */
package com.bravirel.net.listener;

import com.lotus.sametime.community.AdminMsgEvent;
import com.lotus.sametime.community.AdminMsgListener;

public class AdminMessageListener implements AdminMsgListener
{
  // Constructors
  
  protected AdminMessageListener(SametimeSession session)
  {
    owner = session;
  }
  
  // Public methods

  public void adminMsgReceived (AdminMsgEvent event)
  {
    SametimeSession.notifyEvent(owner, 0, event.getMsgText());
  }
  
  // Instance data
  
  private final SametimeSession owner;
}
