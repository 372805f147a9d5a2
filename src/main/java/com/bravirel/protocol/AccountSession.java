/*
 * Declares what a chat account session offers: its login, server and state, connecting and
 * presence, the buddy, group and privacy lists as EntryBookView, messages and file transfers. In
 * AbstractTracker, setPresence forwards to setMode with its two arguments swapped, and
 * setCredentials refuses to change the login while connected.
 */
package com.bravirel.protocol;

import com.bravirel.protocol.transfer.TransferListener;
import com.bravirel.protocol.transfer.TransferTask;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public interface AccountSession
{
  public final static int MODE_NONE = 0;
  public final static int MODE_ONE = 1;
  public final static int MODE_TEN = 10;
  public final static int MODE_TWENTY = 20;
  public final static int MODE_THIRTY = 30;
  public final static int MODE_FORTY = 40;
  public final static int MODE_NINETY_NINE = 99;
  public final static int MODE_SIXTY = 60;
  public final static int MODE_FIFTY = 50;

  public String getUserId ();
  public String getPassword ();
  public String getHost ();
  public int getState ();
  public EntryBookView getContacts ();
  public EntryBookView getGroups2 ();
  public EntryBookView getPrivacy ();
  /**
   * In AbstractTracker this sets the privacy mode that getStatus reads back (2 permit list, 3 deny
   * list), and it returns false when the back end's hook refuses or throws.
   */
  public boolean setState (int state) throws IOException;
  public int getStatus();
  public boolean connect() throws IOException;
  public boolean setPresence(String location, int mode) throws IOException;
  public void disconnect();
  public boolean isConnected();
  public int getPort();
  public int getTimeout();
  public boolean setCredentials (String userId, String password) throws IOException;
  public boolean updateStatus (StatusInfo statusInfo) throws Exception;
  public int getRetryCount();
  public boolean sendText2(String text) throws IOException;
  public int getMessageCount(int type) throws Exception;
  /**
   * In AbstractTracker this returns false when not connected, and it stores the mode only after
   * both the base class and the back end accept it.
   */
  public boolean setMode (int mode, String alias) throws IOException;
  public int getVersion();
  public String getServerName ();
  public Date getLoginTime();
  public Date getLastActivity();
  public String getSessionId();
  /**
   * sendRequest adds and sendResponse removes the entry in the list the second argument holds; in
   * AbstractTracker, while connected, the server change runs first, and a false result leaves the
   * local list unchanged.
   */
  public boolean sendRequest(ContactStatus status, EntryBookView groups) throws IOException;
  public boolean sendResponse(ContactStatus status, EntryBookView groups) throws IOException;
  public boolean addContact(String host, String group, String alias) throws IOException;
  public boolean removeContact(String host, String group) throws IOException;
  /**
   * In AbstractTracker, renaming and moving are a removal followed by an add, and the add runs
   * only if the removal succeeded.
   */
  public boolean renameContact(String host, String group, String name) throws IOException;
  public boolean addGroup (String host, String group) throws IOException;
  public boolean moveContact(String host, String groupName, String toGroup) throws IOException;
  public boolean removeGroup (String host, String group) throws IOException;
  public String getLocale ();
  public TransferTask sendFile(String string, File file) throws IOException;
  public void addFileListener(TransferListener listener);
  public void removeFileListener(TransferListener listener);
}
