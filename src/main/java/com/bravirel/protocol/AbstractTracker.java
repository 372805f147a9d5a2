package com.bravirel.protocol;

import com.bravirel.contact.SessionAccount;
import com.bravirel.contact.ContactInfo;
import com.bravirel.contact.TaskBase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

// The base of the protocol back ends: turns the AccountSession/BuddyConnection calls
// into the hooks each back end implements, and the back end's callbacks into
// events for the SessionListener.
//
// TaskBase names the back ends use: setState3 (state code), name/label (login
// and password), getHost2/getUserName (configured login and password),
// getPropertyOr (property with default), dispatch (send an event of a type:
// message, typing, subscription), disconnect (log out), setRunning (connected),
// handle (the file listeners), cacheOne/cacheTwo/cacheThree (buddies, permit
// and deny entries, find/add/remove), check (licence).
public abstract class AbstractTracker extends TaskBase
{
  // Always 0; read by the obfuscated control flow.
  public static int abortFlag;

  // True while a lost connection is being restored, so that the privacy mode
  // the user chose is kept.
  protected boolean reconnectPending;

  private boolean available;
  private long timeout = 30000L;

  public AbstractTracker(SessionListener listener, SessionAccount owner, ContactInfo source, int level)
  {
    super(listener, owner, source, level);
  }

  public AbstractTracker(SessionListener listener, int level)
  {
    super(listener, level);
  }

  public abstract int getDefaultPort();

  // Connects to host and port and logs in (asynchronously or not); the back end
  // reports the login with setRunning(true) and wake(true).
  protected abstract void openConnection(String host, int port) throws IOException;

  // Hooks: add a buddy, a deny entry, a permit entry (contact, alias, group).
  protected boolean onCreate(String contact, String alias, String group) throws IOException
  {
    return false;
  }

  protected boolean onDelete(String contact, String alias, String group) throws IOException
  {
    return false;
  }

  protected boolean onUpdate(String contact, String alias, String group) throws IOException
  {
    return false;
  }

  // Hooks: remove a buddy, a deny entry, a permit entry (contact, group).
  protected boolean onAdd(String contact, String group) throws IOException
  {
    return false;
  }

  protected boolean onRemove(String contact, String group) throws IOException
  {
    return false;
  }

  protected boolean onReplace(String contact, String group) throws IOException
  {
    return false;
  }

  // Hook: change the name the user is shown under.
  protected boolean canRemove(String name) throws IOException
  {
    return false;
  }

  // Hook: send a message.
  protected boolean canSetValue(String contact, String text) throws IOException
  {
    return false;
  }

  // Hook: set the privacy mode (2 permit list, 3 deny list).
  protected boolean canSetStatus(int mode) throws IOException
  {
    return false;
  }

  // Hook: set the presence (1 online, 2 away, 3 busy, ...) with its text.
  protected boolean canConnect(int mode, String text) throws IOException
  {
    return false;
  }

  public int getSecondaryKey()
  {
    return getDefaultPort();
  }

  // Opens the connection and waits until the back end reports the session
  // ready, the login failed, or the timeout passed.
  public boolean consume(String host, int port) throws IOException
  {
    super.consume(host, port);
    // A session built from strings gets its login name only after TaskBase's
    // constructor, which left the user id (title) unset; events need it.
    if (title == null)
      title = name;
    synchronized (this)
    {
      available = false;
    }
    try
    {
      openConnection(host, port);
    }
    catch (IOException e)
    {
      setRunning(false);
      throw e;
    }
    long end = System.currentTimeMillis() + timeout;
    synchronized (this)
    {
      long now;
      while (!available && (running || isConnected()) && (now = System.currentTimeMillis()) < end)
      {
        try
        {
          wait(end - now);
        }
        catch (InterruptedException e)
        {
          break;
        }
      }
      if (available && isConnected())
        return true;
    }
    disconnect();
    setRunning(false);
    return false;
  }

  protected void setTimeout(long timeout)
  {
    this.timeout = timeout;
  }

  // The back end reports the session ready (true) or gone (false).
  protected synchronized void wake(boolean available)
  {
    this.available = available;
    notifyAll();
  }

  // The back end reports the connection closed.
  protected void connectionLost()
  {
    if (isConnected())
      fail(describeCode(getState()));
    else
      setRunning(false);
    wake(false);
  }

  protected void checkConnected() throws IOException
  {
    if (!isConnected())
      throw new IOException(getLocale());
  }

  // Sends a message after the licence check.
  protected boolean sendMessage(String contact, String text) throws IOException
  {
    return trySend(contact, text) && canSetValue(contact, text);
  }

  // Hands an event of the type (0 message, 2 auto-reply, 5/6/7 subscription,
  // 10/11 typing, 98 warning, 99 error) from the contact to the listener.
  protected void sendEvent(int type, String contact, String text)
  {
    try
    {
      StatusInfo info = StatusInfoFactory.createStatus(type, this, contact, text);
      if (info != null && validateStatus(info))
        listener.onStatus(this, info);
    }
    catch (Exception e)
    {
    }
  }

  // An event about the account itself (errors, server messages).
  protected void sendEvent(int type, String text)
  {
    sendEvent(type, getHost(), text);
  }

  // An event of the type from the contact, for the back end to complete (its
  // time) and hand on with send.
  protected ChatMessage createEventFrom(int type, String contact, String text)
  {
    return new ChatMessage(type, getUserId(), contact, text);
  }

  protected void send(StatusInfo info)
  {
    try
    {
      if (validateStatus(info))
        listener.onStatus(this, info);
    }
    catch (Exception e)
    {
    }
  }

  // Events the back end leaves to this class: messages and auto-replies go out
  // through canSetValue after the licence check.
  protected boolean dispatch(int type, String contact, String text) throws IOException
  {
    if (type == 0 || type == 2)
      return sendMessage(contact, text);
    return super.dispatch(type, contact, text);
  }

  protected void dispatchRecord(ContactStatus record)
  {
    try
    {
      listener.onRequest(this, record);
    }
    catch (Exception e)
    {
    }
  }

  protected TaggedRecord createMessage(char listType, String contact, String group)
  {
    return new TaggedRecord(getPort(), contact + "" + getLocale(), group, contact, null, listType, getRetryCount2());
  }

  // The buddy entries of the contact, in every group.
  protected List lookupAll(String contact)
  {
    List records = new ArrayList();
    Enumeration keys = cacheOne.findKeys(contact);
    while (keys.hasMoreElements())
    {
      ContactStatus record = cacheOne.find((String) keys.nextElement(), contact);
      if (record != null)
        records.add(record);
    }
    return records;
  }

  // Adds the entry to the list c holds; the buddy, permit and deny lists on the
  // server first while connected.
  public boolean sendRequest(ContactStatus r, EntryBookView c) throws IOException
  {
    if (isConnected())
    {
      boolean done = true;
      if (c == cacheOne)
        done = onCreate(r.getContact(), r.getAlias(), r.getKey());
      else if (c == cacheTwo)
        done = onUpdate(r.getContact(), r.getAlias(), r.getKey());
      else if (c == cacheThree)
        done = onDelete(r.getContact(), r.getAlias(), r.getKey());
      if (!done)
        return false;
    }
    return super.sendRequest(r, c);
  }

  // Removes the entry from the list c holds; the buddy, permit and deny lists on
  // the server first while connected.
  public boolean sendResponse(ContactStatus r, EntryBookView c) throws IOException
  {
    if (isConnected())
    {
      boolean done = true;
      if (c == cacheOne)
        done = onAdd(r.getContact(), r.getKey());
      else if (c == cacheTwo)
        done = onReplace(r.getContact(), r.getKey());
      else if (c == cacheThree)
        done = onRemove(r.getContact(), r.getKey());
      if (!done)
        return false;
    }
    return super.sendResponse(r, c);
  }

  public boolean addContact(String contact, String group, String alias) throws IOException
  {
    if (cacheOne.find(group, contact) != null)
      return false;
    TaggedRecord record = createMessage('b', contact, group);
    record.setAlias(alias);
    return sendRequest(record, cacheOne);
  }

  public boolean removeContact(String contact, String group) throws IOException
  {
    ContactStatus record = cacheOne.find(group, contact);
    return record != null && sendResponse(record, cacheOne);
  }

  public boolean renameContact(String contact, String group, String alias) throws IOException
  {
    return removeContact(contact, group) && addContact(contact, group, alias);
  }

  public boolean moveContact(String contact, String group, String toGroup) throws IOException
  {
    ContactStatus record = cacheOne.find(group, contact);
    return record != null && removeContact(contact, group) && addContact(contact, toGroup, record.getAlias());
  }

  public boolean addGroup(String contact, String group) throws IOException
  {
    return addContact(contact, group, contact);
  }

  // Removes every buddy of the group.
  public boolean removeGroup(String contact, String group) throws IOException
  {
    boolean removed = false;
    Enumeration members = cacheOne.getMembers(group);
    while (members.hasMoreElements())
      removed |= removeContact((String) members.nextElement(), group);
    return removed;
  }

  // The privacy mode.
  public int getStatus()
  {
    return priority;
  }

  public boolean setState(int mode)
  {
    try
    {
      return canSetStatus(mode) && super.setState(mode);
    }
    catch (IOException e)
    {
      return false;
    }
  }

  public synchronized boolean setMode(int mode, String text) throws IOException
  {
    if (!isConnected() || !super.setMode(mode, text) || !canConnect(mode, text))
      return false;
    status = mode;
    return true;
  }

  public boolean setPresence(String text, int mode) throws IOException
  {
    return setMode(mode, text);
  }

  public boolean sendText2(String name) throws IOException
  {
    if (isConnected() && !canRemove(name))
      return false;
    return super.sendText2(name);
  }

  public boolean setCredentials(String login, String password) throws IOException
  {
    if (isConnected())
      return false;
    name = login;
    label = password;
    return true;
  }

  public int getRetryCount()
  {
    return getRetryCount3();
  }

  public int getStatus2()
  {
    return status;
  }

  public int getPort2()
  {
    return getIntProperty(getQuaternaryKey(), getSecondaryKey());
  }

  // The store of the 'r' entries.
  public void addListener(RecordStore store)
  {
    cacheFour = store;
  }

  public void removeListener(RecordStore store)
  {
    if (cacheFour == store)
      cacheFour = null;
  }

  public void sendPacket(RecordStore store)
  {
    setCacheOne(store);
  }

  public void setStatusText(int key, String text)
  {
    setAttribute(key, text);
  }

  public void setState2(int state)
  {
    setState3(state);
  }
}
