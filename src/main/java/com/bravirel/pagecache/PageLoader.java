package com.bravirel.pagecache;

import com.bravirel.contact.SessionAccount;
import com.bravirel.contact.ContactInfo;
import com.bravirel.dialog.InvalidArgumentException;
import com.bravirel.protocol.AbstractTracker;
import com.bravirel.protocol.ManagedSession;
import com.bravirel.protocol.SessionListener;
import com.bravirel.utils.ConfigBase;

import java.io.IOException;

/**
 * The code-20 (ICQ) session SessionFactory creates when the alternative back
 * end (callbacks.DownloadManager) is not selected. Only the factory names it,
 * so it holds what the files beside it show: state 20 (TaskBase's counters and
 * property files, the ICQ profile and icons), licence component 3
 * (TaskBase.decorate), logins without spaces as for code 10, and the buddy
 * list stored on the server after a removal (ItemPopupMenu: ManagedSession).
 * No file shows its wire protocol, server or port, so it cannot sign on.
 */
public class PageLoader extends AbstractTracker implements ManagedSession
{
  public PageLoader(SessionListener listener, SessionAccount owner, ContactInfo source)
  {
    super(listener, owner, source, 0);
    setState3(20);
    if (!check(3))
      throw new InvalidArgumentException();
    name = ConfigBase.removeSpaces(getHost2());
    label = getUserName();
    loadProperties();
  }

  public PageLoader(SessionListener listener, String host, String user)
  {
    super(listener, 0);
    setState3(20);
    if (!check(3))
      throw new InvalidArgumentException();
    name = ConfigBase.removeSpaces(host);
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
    return PageLoader.class.getName() + ".host";
  }

  public String getQuaternaryKey()
  {
    return PageLoader.class.getName() + ".port";
  }

  protected void openConnection(String host, int port) throws IOException
  {
    throw new IOException(getLocale());
  }

  public void connectSession() throws IOException
  {
    checkConnected();
  }
}
