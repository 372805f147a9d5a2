package com.bravirel.protocol.markup;

import com.bravirel.contact.SessionAccount;
import com.bravirel.contact.ContactInfo;
import com.bravirel.protocol.AbstractTracker;
import com.bravirel.protocol.SessionListener;

import java.io.IOException;

/**
 * The code-99 session SessionFactory creates. Only the factory names it, so it
 * holds what the files beside it show: state 99 (TaskBase's counters and
 * property files, the "jsc" profile and icons, the plain-text chat window), and
 * no licence component of its own (TaskBase.decorate leaves 99 alone, as it does
 * 50 and 60, whose sessions check nothing when built). No file shows its wire
 * protocol, so it cannot sign on.
 */
public class Session extends AbstractTracker
{
  public Session(SessionListener listener, SessionAccount owner, ContactInfo source)
  {
    super(listener, owner, source, 0);
    setState3(99);
    name = getHost2();
    label = getUserName();
    loadProperties();
  }

  public Session(SessionListener listener, String host, String user)
  {
    super(listener, 0);
    setState3(99);
    name = host;
    label = user;
    loadProperties();
  }

  public String getPrimaryKey()
  {
    return "localhost";
  }

  public int getDefaultPort()
  {
    return 0;
  }

  public String getTertiaryKey()
  {
    return Session.class.getName() + ".host";
  }

  public String getQuaternaryKey()
  {
    return Session.class.getName() + ".port";
  }

  protected void openConnection(String host, int port) throws IOException
  {
    throw new IOException(getLocale());
  }
}
