// Stands in for the Sametime Java toolkit (not served by any registry): only what net/listener calls.
package com.lotus.sametime.core.comparch;

import com.lotus.sametime.awareness.AwarenessService;
import com.lotus.sametime.awareness.STWatchedUser;
import com.lotus.sametime.awareness.StatusEvent;
import com.lotus.sametime.awareness.StatusListener;
import com.lotus.sametime.awareness.WatchList;
import com.lotus.sametime.buddylist.BL;
import com.lotus.sametime.buddylist.BLEvent;
import com.lotus.sametime.buddylist.BLService;
import com.lotus.sametime.buddylist.BLServiceListener;
import com.lotus.sametime.buddylist.PrivateGroup;
import com.lotus.sametime.buddylist.STBLUser;
import com.lotus.sametime.community.AdminMsgListener;
import com.lotus.sametime.community.CommunityService;
import com.lotus.sametime.community.Login;
import com.lotus.sametime.community.LoginEvent;
import com.lotus.sametime.community.LoginListener;
import com.lotus.sametime.community.MyPrivacyEvent;
import com.lotus.sametime.community.MyPrivacyListener;
import com.lotus.sametime.core.constants.EncLevel;
import com.lotus.sametime.core.types.STExtendedAttribute;
import com.lotus.sametime.core.types.STId;
import com.lotus.sametime.core.types.STObject;
import com.lotus.sametime.core.types.STPrivacyList;
import com.lotus.sametime.core.types.STUser;
import com.lotus.sametime.core.types.STUserStatus;
import com.lotus.sametime.core.util.connection.Connection;
import com.lotus.sametime.filetransfer.FileTransfer;
import com.lotus.sametime.filetransfer.FileTransferEvent;
import com.lotus.sametime.filetransfer.FileTransferListener;
import com.lotus.sametime.filetransfer.FileTransferService;
import com.lotus.sametime.filetransfer.FileTransferServiceListener;
import com.lotus.sametime.im.Im;
import com.lotus.sametime.im.ImEvent;
import com.lotus.sametime.im.ImListener;
import com.lotus.sametime.im.ImServiceListener;
import com.lotus.sametime.im.InstantMessagingService;
import com.lotus.sametime.lookup.LookupService;
import com.lotus.sametime.lookup.ResolveEvent;
import com.lotus.sametime.lookup.ResolveListener;
import com.lotus.sametime.lookup.Resolver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

// A session of a plain in-process community, not a server: the sessions of this process that have
// signed on see each other. A session serves all six components itself (the caller asks for them by
// keys that are hidden strings, so it cannot tell them apart), and tells its listeners of events one
// at a time on a thread of its own, from start() to stop().
public class STSession implements AwarenessService, BLService, CommunityService, FileTransferService,
    InstantMessagingService, LookupService
{
  /**
   * Session names are never checked here, so this constructor never throws
   * DuplicateObjectException, whereas the Sametime toolkit throws it when a session with the same
   * name already exists.
   */
  public STSession(String name) throws DuplicateObjectException
  {
    this.name = name;
  }

  public void loadSemanticComponents()
  {
    loaded = true;
  }

  public Object getCompApi(String key)
  {
    return loaded ? this : null;
  }

  public synchronized void start()
  {
    if (events == null)
      events = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        return thread;
      });
  }

  public synchronized void stop()
  {
    if (events != null)
      events.shutdown();
    events = null;
  }

  public void unloadSession()
  {
    signOff();
    loaded = false;
  }

  // Community

  public Login getLogin()
  {
    return login;
  }

  public void setConnectivity(Connection[] connections)
  {
    // The connections are only stored and never read, because signing on only touches the static
    // signedOn map of this process; the toolkit uses them to reach a Sametime server.
    connectivity = connections;
  }

  public void addAdminMsgListener(AdminMsgListener listener)
  {
    // These listeners are kept but never called, because nothing in this stub sends administrator
    // messages; in the toolkit they receive messages that the server administrator broadcasts.
    adminMsgListeners.add(listener);
  }

  public void addLoginListener(LoginListener listener)
  {
    loginListeners.add(listener);
  }

  // Any password is taken; a name already signed on is refused
  public void loginByPassword(String serverName, String userName, String password)
  {
    synchronized (signedOn)
    {
      if (signedOn.containsKey(userName))
      {
        fire(loginListeners, l -> l.loggedOut(new LoginEvent(ALREADY_LOGGED_IN)));
        return;
      }
      user = new STUser(new STId(userName, serverName), userName, "");
      status = null;
      signedOn.put(userName, this);
    }
    fire(loginListeners, l -> l.loggedIn(new LoginEvent(0)));
    fire(blServiceListeners, l -> l.serviceAvailable(new BLEvent(0, null)));
  }

  public void logout()
  {
    if (signOff())
      fire(loginListeners, l -> l.loggedOut(new LoginEvent(0)));
  }

  public boolean isLoggedIn()
  {
    synchronized (signedOn)
    {
      return user != null && signedOn.get(user.getName()) == this;
    }
  }

  // Takes the user off the community: its IMs close and its watchers see it offline
  private boolean signOff()
  {
    synchronized (signedOn)
    {
      if (isLoggedIn() == false)
        return false;
      signedOn.remove(user.getName());
      for (Conversation conversation : conversations)
        conversation.close(0);
      statusChanged(user, new STUserStatus((short) 0, 0, ""));
      return true;
    }
  }

  // Awareness

  public WatchList createWatchList()
  {
    Watch watch = new Watch();
    watchLists.add(watch);
    return watch;
  }

  public void changeMyAttr(STExtendedAttribute attribute)
  {
    // The attribute is only added to a list that nothing reads, so watchers never learn of it,
    // unlike the toolkit, where changeMyAttr publishes the attribute to the community.
    attributes.add(attribute);
  }

  // Tells each signed-on session watching the user of its new status; call holding signedOn
  private static void statusChanged(STUser changed, STUserStatus newStatus)
  {
    for (STSession session : signedOn.values())
      for (Watch watch : session.watchLists)
        watch.report(changed, newStatus);
  }

  // Buddy list

  public void addBLServiceListener(BLServiceListener listener)
  {
    blServiceListeners.add(listener);
  }

  public void setBuddyList(BL bl)
  {
    synchronized (signedOn)
    {
      if (isLoggedIn() == false)
      {
        fire(blServiceListeners, l -> l.blSetFailed(new BLEvent(NOT_LOGGED_IN, bl)));
        return;
      }
      buddyLists.put(user.getName(), bl);
    }
    fire(blServiceListeners, l -> l.blSetSucceeded(new BLEvent(0, bl)));
  }

  // The list the user set last, or none
  public void getBuddyList()
  {
    synchronized (signedOn)
    {
      if (isLoggedIn() == false)
      {
        fire(blServiceListeners, l -> l.blRetrieveFailed(new BLEvent(NOT_LOGGED_IN, null)));
        return;
      }
      BL bl = buddyLists.get(user.getName());
      fire(blServiceListeners, l -> l.blRetrieveSucceeded(new BLEvent(0, bl)));
    }
  }

  // File transfer

  public void addFileTransferServiceListener(FileTransferServiceListener listener)
  {
    fileTransferServiceListeners.add(listener);
  }

  // The file's size is what the input has left to read (a file's length for a FileInputStream)
  public FileTransfer createFileTransfer(STUser partner, InputStream input, String fileName, String fileDesc)
  {
    long size;
    try
    {
      size = input.available();
    }
    catch (IOException e)
    {
      size = 0;
    }
    return new Transfer(partner, input, fileName, size, fileDesc);
  }

  // Instant messaging

  public Im createIm(STUser partner, EncLevel encLevel, int type)
  {
    return new Conversation(partner, type);
  }

  public void addImServiceListener(ImServiceListener listener)
  {
    imServiceListeners.add(listener);
  }

  public void registerImType(int type)
  {
    imTypes.add(type);
  }

  // Lookup

  public Resolver createResolver(boolean option1, boolean option2, boolean option3, boolean option4)
  {
    return new Lookup();
  }

  private static boolean matches(STUser candidate, String name)
  {
    return name.equalsIgnoreCase(candidate.getId().getId()) || name.equalsIgnoreCase(candidate.getName());
  }

  // Events

  private <L> void fire(List<L> listeners, Consumer<L> call)
  {
    post(() -> {
      for (L listener : listeners)
        call.accept(listener);
    });
  }

  private synchronized void post(Runnable event)
  {
    if (events != null)
      events.execute(event);
  }

  private class MyLogin extends Login
  {
    public STPrivacyList getMyPrivacy()
    {
      synchronized (signedOn)
      {
        STPrivacyList kept = (user == null) ? null : privacyLists.get(user.getName());
        return copy((kept == null) ? new STPrivacyList(true) : kept);
      }
    }

    // Kept for the user across sign-ons; refused while signed off
    public void changeMyPrivacy(STPrivacyList privacy)
    {
      synchronized (signedOn)
      {
        if (isLoggedIn() == true)
        {
          privacyLists.put(user.getName(), copy(privacy));
          return;
        }
      }
      fire(privacyListeners, l -> l.changeMyPrivacyDenied(new MyPrivacyEvent(NOT_LOGGED_IN)));
    }

    public void changeMyStatus(STUserStatus newStatus)
    {
      synchronized (signedOn)
      {
        if (isLoggedIn() == true)
        {
          status = newStatus;
          statusChanged(user, newStatus);
        }
      }
    }

    public void addMyPrivacyListener(MyPrivacyListener listener)
    {
      privacyListeners.add(listener);
    }

    private STPrivacyList copy(STPrivacyList privacy)
    {
      STPrivacyList copy = new STPrivacyList(privacy.isExcluding());
      for (Enumeration e = privacy.elements(); e.hasMoreElements(); )
        copy.addUser((STUser) e.nextElement());
      return copy;
    }
  }

  private class Watch extends WatchList
  {
    // Tells at once the status of a signed-on user that has set one
    public void addItem(STUser watched)
    {
      synchronized (signedOn)
      {
        if (ids.contains(watched.getId().getId()) == false)
          ids.add(watched.getId().getId());
        STSession session = signedOn.get(watched.getId().getId());
        if (session != null && session.status != null)
          report(session.user, session.status);
      }
    }

    public void removeItem(STUser watched)
    {
      ids.remove(watched.getId().getId());
    }

    public void addStatusListener(StatusListener listener)
    {
      listeners.add(listener);
    }

    void report(STUser changed, STUserStatus newStatus)
    {
      if (ids.contains(changed.getId().getId()) == false)
        return;
      StatusEvent event = new StatusEvent(new STWatchedUser[] {new STWatchedUser(changed.getId(), changed.getName(), newStatus)});
      fire(listeners, l -> l.userStatusChanged(event));
    }

    private final List<String> ids = new CopyOnWriteArrayList<>();
    private final List<StatusListener> listeners = new CopyOnWriteArrayList<>();
  }

  private class Conversation extends Im
  {
    Conversation(STUser partner, int type)
    {
      this.partner = partner;
      this.type = type;
    }

    public void addImListener(ImListener listener)
    {
      listeners.add(listener);
    }

    public void removeImListener(ImListener listener)
    {
      listeners.remove(listener);
    }

    // Opens when the partner is signed on and takes IMs of this type: its session is told of its end
    public void open()
    {
      synchronized (signedOn)
      {
        STSession session = signedOn.get(partner.getId().getId());
        if (peer == null && isLoggedIn() && session != null && session.imTypes.contains(type))
        {
          Conversation other = session.new Conversation(user, type);
          join(other);
          other.join(this);
          other.received();
          fire(listeners, l -> l.imOpened(new ImEvent(this, 0, null, 0, 0, null)));
          return;
        }
      }
      fire(listeners, l -> l.openImFailed(new ImEvent(this, USER_NOT_AVAILABLE, null, 0, 0, null)));
    }

    public boolean isOpen()
    {
      return peer != null;
    }

    // The partner's end is told it closed
    public void close(int reason)
    {
      synchronized (signedOn)
      {
        Conversation other = peer;
        if (other == null)
          return;
        leave();
        other.leave();
        other.tell(l -> l.imClosed(new ImEvent(other, reason, null, 0, 0, null)));
      }
    }

    public void sendData(boolean encrypted, int dataType, int dataSubType, byte[] data)
    {
      Conversation other = peer;
      if (other != null)
        other.tell(l -> l.dataReceived(new ImEvent(other, 0, null, dataType, dataSubType, data)));
    }

    public void sendText(boolean encrypted, String text)
    {
      Conversation other = peer;
      if (other != null)
        other.tell(l -> l.textReceived(new ImEvent(other, 0, text, 0, 0, null)));
    }

    public STUser getPartner()
    {
      return partner;
    }

    public int getType()
    {
      return type;
    }

    private void join(Conversation other)
    {
      peer = other;
      conversations.add(this);
    }

    private void leave()
    {
      peer = null;
      conversations.remove(this);
    }

    // Tells this end's listeners, on its own session's thread
    private void tell(Consumer<ImListener> call)
    {
      fire(listeners, call);
    }

    private void received()
    {
      fire(imServiceListeners, l -> l.imReceived(new ImEvent(this, 0, null, 0, 0, null)));
    }

    private final STUser partner;
    private final int type;
    private final List<ImListener> listeners = new CopyOnWriteArrayList<>();
    private volatile Conversation peer;
  }

  private class Transfer extends FileTransfer
  {
    Transfer(STUser partner, InputStream input, String fileName, long fileSize, String fileDesc)
    {
      this.partner = partner;
      this.input = input;
      this.fileName = fileName;
      this.fileSize = fileSize;
      this.fileDesc = fileDesc;
    }

    public String getFileName()
    {
      return fileName;
    }

    public long getFileSize()
    {
      return fileSize;
    }

    public String getFileDesc()
    {
      return fileDesc;
    }

    public STUser getPartner()
    {
      return partner;
    }

    public void addFileTransferListener(FileTransferListener listener)
    {
      listeners.add(listener);
    }

    // Sending end: offers the file to the partner, if it is signed on
    public void start()
    {
      synchronized (signedOn)
      {
        STSession session = signedOn.get(partner.getId().getId());
        if (peer == null && isLoggedIn() && session != null)
        {
          peer = session.new Transfer(user, null, fileName, fileSize, fileDesc);
          peer.peer = this;
          peer.offer();
          return;
        }
      }
      tell(FileTransferListener::fileTransferStopped);
    }

    // Receiving end: the sending end streams the file into output on a thread of its own
    public void accept(OutputStream output)
    {
      Transfer sender = peer;
      if (sender == null)
        return;
      Thread thread = new Thread(() -> sender.send(output), fileName);
      thread.setDaemon(true);
      thread.start();
    }

    public void decline()
    {
      Transfer sender = peer;
      if (sender != null)
        sender.tell(FileTransferListener::fileTransferDeclined);
    }

    // Ends the streaming at the next block; both ends are told it stopped
    public void stop()
    {
      stopped = true;
    }

    public long getNumOfByteTransferred()
    {
      return transferred;
    }

    private void offer()
    {
      FileTransferEvent event = new FileTransferEvent(this);
      fire(fileTransferServiceListeners, l -> l.FileTransferInitiated(event));
    }

    private void send(OutputStream output)
    {
      Transfer receiver = peer;
      tell(FileTransferListener::fileTransferStarted);
      receiver.tell(FileTransferListener::fileTransferStarted);
      try
      {
        byte[] buffer = new byte[8192];
        int count;
        while (stopped == false && receiver.stopped == false && (count = input.read(buffer)) >= 0)
        {
          output.write(buffer, 0, count);
          transferred += count;
          receiver.transferred += count;
          tell(FileTransferListener::bytesTransferredUpdate);
          receiver.tell(FileTransferListener::bytesTransferredUpdate);
        }
        output.close();
        if (stopped == false && receiver.stopped == false)
        {
          tell(FileTransferListener::fileTransferCompleted);
          receiver.tell(FileTransferListener::fileTransferCompleted);
          return;
        }
      }
      catch (IOException e)
      {
        // told below as stopped
      }
      tell(FileTransferListener::fileTransferStopped);
      receiver.tell(FileTransferListener::fileTransferStopped);
    }

    private void tell(BiConsumer<FileTransferListener, FileTransferEvent> call)
    {
      FileTransferEvent event = new FileTransferEvent(this);
      fire(listeners, l -> call.accept(l, event));
    }

    private final STUser partner;
    private final InputStream input;
    private final String fileName;
    private final long fileSize;
    private final String fileDesc;
    private final List<FileTransferListener> listeners = new CopyOnWriteArrayList<>();
    private volatile Transfer peer;
    private volatile long transferred;
    private volatile boolean stopped;
  }

  private class Lookup extends Resolver
  {
    public void addResolveListener(ResolveListener listener)
    {
      listeners.add(listener);
    }

    // Finds signed-on users and users on this user's buddy list by id or name
    public void resolve(String name)
    {
      Map<String, STObject> found = new LinkedHashMap<>();
      synchronized (signedOn)
      {
        for (STSession session : signedOn.values())
          if (matches(session.user, name))
            found.put(session.user.getId().getId(), session.user);
        BL bl = (user == null) ? null : buddyLists.get(user.getName());
        if (bl != null)
          for (Object group : bl.getblGroups())
            if (group instanceof PrivateGroup)
              for (Object member : ((PrivateGroup) group).getUsersInGroup())
              {
                STBLUser buddy = (STBLUser) member;
                if (matches(buddy, name) || name.equalsIgnoreCase(buddy.getDisplayName()))
                  found.putIfAbsent(buddy.getId().getId(), buddy);
              }
      }
      STObject[] list = found.values().toArray(new STObject[0]);
      ResolveEvent event = new ResolveEvent((list.length == 0) ? NOT_FOUND : 0, list);
      if (list.length == 0)
        fire(listeners, l -> l.resolveFailed(event));
      else if (list.length == 1)
        fire(listeners, l -> l.resolved(event));
      else
        fire(listeners, l -> l.resolveConflict(event));
    }

    private final List<ResolveListener> listeners = new CopyOnWriteArrayList<>();
  }

  // The community: the sessions signed on by user name, and what each user set, kept across sign-ons
  private final static Map<String, STSession> signedOn = new HashMap<>();
  private final static Map<String, BL> buddyLists = new HashMap<>();
  private final static Map<String, STPrivacyList> privacyLists = new HashMap<>();

  // Reasons; the high bit marks an error
  private final static int NOT_LOGGED_IN = 0x80000001;
  private final static int ALREADY_LOGGED_IN = 0x80000002;
  private final static int USER_NOT_AVAILABLE = 0x80000003;
  private final static int NOT_FOUND = 0x80030000; // the one the caller's resolve listener takes for "no such name"

  private final String name;
  private volatile boolean loaded;
  private ExecutorService events;
  private volatile STUser user;
  private volatile STUserStatus status;
  private Connection[] connectivity;
  private final Login login = new MyLogin();
  private final List<STExtendedAttribute> attributes = new CopyOnWriteArrayList<>();
  private final List<Integer> imTypes = new CopyOnWriteArrayList<>();
  private final List<Watch> watchLists = new CopyOnWriteArrayList<>();
  private final List<Conversation> conversations = new CopyOnWriteArrayList<>();
  private final List<LoginListener> loginListeners = new CopyOnWriteArrayList<>();
  private final List<AdminMsgListener> adminMsgListeners = new CopyOnWriteArrayList<>();
  private final List<MyPrivacyListener> privacyListeners = new CopyOnWriteArrayList<>();
  private final List<BLServiceListener> blServiceListeners = new CopyOnWriteArrayList<>();
  private final List<ImServiceListener> imServiceListeners = new CopyOnWriteArrayList<>();
  private final List<FileTransferServiceListener> fileTransferServiceListeners = new CopyOnWriteArrayList<>();
}
