/*
 * Reacts to Sametime login changes for the owning SametimeSession. On login it takes the current
 * privacy settings, subscribes to privacy changes, reapplies the saved status if a reconnect was
 * pending, and publishes its own user status. On logout it may raise an event describing the
 * reason, wakes and forgets every thread waiting on an Im, tears down the library session, and
 * marks the account unavailable and its connection lost.
 */
package com.bravirel.net.listener;

import com.lotus.sametime.community.Login;
import com.lotus.sametime.community.LoginAdapter;
import com.lotus.sametime.community.LoginEvent;
import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.core.types.STUserStatus;
import com.lotus.sametime.im.Im;
import com.bravirel.protocol.AccountSession;

import java.io.IOException;
import java.util.Iterator;

public class LoginListener extends LoginAdapter
{
  // Constructors

  protected LoginListener (SametimeSession session)
  {
    owner = session;
  }

  // Public methods

  public void loggedIn (LoginEvent event)
  {
    Login login = SametimeSession.getCommunityService(owner).getLogin();
    SametimeSession.updatePrivacy(owner, login.getMyPrivacy());
    login.addMyPrivacyListener(new PrivacyListener(owner));
    // The pending flag is checked and cleared under the owner's monitor, so one login reapplies
    // the status at most once; an IOException from that call is dropped and login goes on.
    synchronized (owner)
    {
      if (SametimeSession.isReconnectPending(owner) == true)
      {
        SametimeSession.setReconnectPending(owner, false);
        try
        {
          owner.canSetStatus(owner.getStatus());
        }
        catch (IOException e) {}
      }
    }
    login.changeMyStatus(new STUserStatus((short) 32, 0, decryptString(TEXT_1)));
  }

  public void loggedOut (LoginEvent event)
  {
    int reason = event.getReason();
    // Only a reason with the top bit set gives an event; its text depends on whether the community
    // service still reports being logged in and, if so, on the abort flag.
    if ((reason & 0x80000000) != 0)
    {
      String message = null;
      if (SametimeSession.getCommunityService(owner).isLoggedIn() == true)
      {
        message = decryptString(TEXT_2);
        if (SametimeSession.abortFlag != 0)
          message = decryptString(TEXT_3);
      }
      else
        message = decryptString(TEXT_4);
      message += SametimeSession.describeCode(reason);
      SametimeSession.raiseEvent(owner, AccountSession.MODE_NINETY_NINE, message);
    }
    synchronized (SametimeSession.getImSessions(owner))
    {
      // Wake up every thread still waiting for an Im to open
      Iterator ims = SametimeSession.getImSessions(owner).values().iterator();
      // Every waiter is woken before the map is cleared, so threads blocked opening an Im do not
      // go on waiting for a session that is gone.
      while (ims.hasNext() == true)
      {
        Im im = (Im)ims.next();
        synchronized (im)
        {
          im.notify();
        }
      }
      SametimeSession.getImSessions(owner).clear();
    }
    // The session is stopped, unloaded and set to null, so a second logout finds null and skips
    // this block.
    if (SametimeSession.getSession(owner) != null)
    {
      SametimeSession.getSession(owner).stop();
      SametimeSession.getSession(owner).unloadSession();
      SametimeSession.setSession(owner, (STSession)null);
    }
    SametimeSession.changeAvailable(owner, false);
    SametimeSession.notifyConnectionLost(owner);
  }

  // Private methods

  // Decodes a string obfuscated with a five-value repeating XOR key
  private static String decryptString(String value)
  {
    char[] chars = value.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 56;
          break;
        case 1:
          key = 95;
          break;
        case 2:
          key = 72;
          break;
        case 3:
          key = 109;
          break;
        default:
          key = 36;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars);
  }

  // Instance data

  private final SametimeSession owner;

  // Constants

  private final static String TEXT_1 = "";
  private final static String TEXT_2 = "";
  private final static String TEXT_3 = "";
  private final static String TEXT_4 = "";
}
