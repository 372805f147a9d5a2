/*
 * Tracks one session's state and sets up its socket, either by dialling registered targets or by
 * listening on the first free port in a range. open, disconnect and connectTo check state flags
 * under the object lock and then pass the request to the SessionManager. Lifecycle and connection
 * results are fired through the listener proxy to listeners added with addListener. runTryTargets
 * and runAcceptConnection expose the private connect steps to other classes in the package.
 */
package com.bravirel.cache2;

import com.bravirel.utils.HostConnector;
import com.bravirel.utils.MulticastProxy;
import com.bravirel.utils.ValueHolder;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SocketSession {
  private SessionManager manager;
  private String host;
  /**
   * finished becomes true in connectTo, fireClosed, markClosed and after a connection attempt.
   * Once it is set, open and connectTo throw. secure decides whether open or disconnect is
   * permitted.
   */
  private boolean opened, secure, finished, ready, active, disconnecting;
  private ReceiverThread receiver;
  private HeartbeatThread heartbeat;
  private Socket socket;
  private ServerSocket serverSocket;
  /**
   * The default range is the single port 1863.
   */
  private int maxPort = 1863, minPort = 1863, status, attempts;
  private long timeout = 10000, bytes;
  private MulticastProxy proxy;
  protected final TransferListener listener;
  private String localId, remoteId, token, label;
  /**
   * HostConnector targets added by addTarget. tryTargets walks them in HashSet iteration order,
   * which is unspecified, and clears the set after each attempt.
   */
  private Set connectors = new HashSet();
  static Class loadedClass;

  /**
   * When flag is 0, a failed bind or connect moves on to the next candidate. Any other value ends
   * the loop after the first failure.
   */
  public static int flag;


  /**
   * Allowed only on a non-secure session that is neither opened nor finished. opened is set before
   * the manager call, so a repeated call throws.
   */
  public void open() throws IOException {
    synchronized (this) {
      if (isSecure()) {
        throw new IOException(decodeString(""));
      }
      if (opened) {
        throw new IOException(decodeString(""));
      }
      if (finished) {
        throw new IOException(decodeString(""));
      }
      opened = true;
      manager.requestOpen(this);
    }
  }

  public synchronized void connect() throws IOException {
    connectTo(decodeString(""));
  }

  /**
   * A secure session must call disconnect before it can close. The session is marked finished and
   * its threads are stopped before the manager is asked to close with s.
   */
  public synchronized void connectTo(String s) throws IOException {
    if (finished) {
      throw new IOException(decodeString(""));
    }
    if (isSecure() && !disconnecting) {
      throw new IOException(decodeString(""));
    }
    finished = true;
    stopThreads();
    manager.requestClose(this, s);
  }

  public int getAttempts() {
    return attempts;
  }

  public SessionManager getManager() {
    return manager;
  }

  public boolean isActive() {
    return active;
  }

  public String getHost() {
    return host;
  }

  public long getBytes() {
    return bytes;
  }

  public String getRemoteId() {
    return remoteId;
  }

  public boolean isReady() {
    return ready;
  }

  public String getLocalId() {
    return localId;
  }

  public String getToken() {
    return token;
  }

  public String getLabel() {
    return label;
  }

  public Socket getSocket() {
    return socket;
  }

  /**
   * Valid only on a secure session, and only once, because disconnecting stays true after the
   * first call.
   */
  public void disconnect() throws IOException {
    synchronized (this) {
      if (isInsecure()) {
        throw new IOException(decodeString(""));
      }
      if (disconnecting) {
        throw new IOException(decodeString(""));
      }
      disconnecting = true;
      manager.requestDisconnect(this);
    }
  }

  public synchronized boolean isConnecting() {
    return receiver != null && receiver.isAlive();
  }

  public boolean isInsecure() {
    return !secure;
  }

  public synchronized boolean isAccepting() {
    return heartbeat != null && heartbeat.isAlive();
  }

  public boolean isSecure() {
    return secure;
  }

  public void addListener(TransferListener transferlistener) {
    proxy.addListener(transferlistener);
  }

  public void removeListener(TransferListener transferlistener) {
    proxy.removeListener(transferlistener);
  }

  public void setTimeout(long l) {
    timeout = l;
  }

  public void setHost(String s) {
    host = s;
  }

  public void setBytes(long l) {
    bytes = l;
  }

  /**
   * Silently ignored unless 1 <= i <= j <= 32767. For example, (5000, 4000) keeps the old range.
   */
  public synchronized void setPortRange(int i, int j) {
    if (i <= j && i >= 1 && j <= 32767) {
      minPort = i;
      maxPort = j;
    }
  }

  public void setReady(boolean flag) {
    ready = flag;
  }

  public SocketSession(
    SessionManager sessionmanager,
    String s,
    String s1,
    String s2,
    String s3,
    boolean flag1) {
    // The TransferListener class object is cached in loadedClass on first use. Calls on listener
    // go through this proxy, which holds the listeners managed by addListener and removeListener.
    proxy = new MulticastProxy(loadedClass == null ? (loadedClass = TransferListener.class) : loadedClass);
    listener = (TransferListener)proxy.getProxy();
    manager = sessionmanager;
    label = s;
    token = s1;
    remoteId = s2;
    localId = s3;
    secure = flag1;
  }

  protected synchronized void fireOpened() {
    opened = true;
    listener.onOpened(new ValueHolder(this));
  }

  protected void addTarget(String s, int i) {
    connectors.add(new HostConnector(s, i));
  }

  protected synchronized void fireClosed() {
    finished = true;
    stopThreads();
    listener.onClosed(new ValueHolder(this));
  }

  protected void markClosed() {
    finished = true;
    stopThreads();
  }

  /**
   * Only one receiver thread may run at a time. A live one makes this throw.
   */
  protected synchronized void startConnectThread() throws IOException {
    if (isConnecting()) {
      throw new IOException(decodeString(""));
    } else {
      receiver = new ReceiverThread(this);
      receiver.start();
      return;
    }
  }

  /**
   * Interrupts and drops both threads, then closes the server socket and ignores any close error.
   * serverSocket itself is not set to null.
   */
  protected synchronized void stopThreads() {
    if (receiver != null) {
      receiver.interrupt();
      receiver = null;
    }
    if (heartbeat != null) {
      heartbeat.interrupt();
      heartbeat = null;
    }
    if (serverSocket != null) {
      try {
        serverSocket.close();
      } catch (IOException ioexception) {}
    }
  }

  /**
   * Stops the threads, then closes through connect. On an already finished session connect throws,
   * and the JVM discards exceptions thrown from finalizers.
   */
  protected synchronized void finalize() throws Throwable {
    super.finalize();
    stopThreads();
    connect();
  }

  protected int getStatus() {
    return status;
  }

  protected int getLocalPort() {
    return serverSocket != null ? serverSocket.getLocalPort() : 0;
  }

  /**
   * Ports are tried upward from minPort. For example, with range 1863–1865 and 1863 busy, flag 0
   * binds 1864. If nothing binds, serverSocket stays null and the method throws. Otherwise the
   * heartbeat thread is started.
   */
  protected synchronized void startServer() throws IOException {
    if (isAccepting()) {
      throw new IOException(decodeString(""));
    }
    serverSocket = null;
    // Bind to the first free port in the configured range
    for (int i = minPort; i <= maxPort; i++) {
      try {
        serverSocket = new ServerSocket(i);
      } catch (IOException ioexception) {
        if (flag == 0) {
          continue;
        }
      }
      break;
    }

    if (serverSocket == null) {
      throw new IOException(decodeString(""));
    } else {
      heartbeat = new HeartbeatThread(this);
      heartbeat.start();
      return;
    }
  }

  protected void setAttempts(int i) {
    attempts = i;
  }

  protected void setActive(boolean flag1) {
    active = flag1;
  }

  protected void setStatus(int i) {
    status = i;
  }

  private void tryTargets() {
    // Starting with an empty IOException means a failure is reported with an exception even when
    // no targets were registered.
    Exception exception = new IOException();
    socket = null;
    // Use the first target that accepts a connection
    for (Iterator iterator = connectors.iterator(); iterator.hasNext();) {
      try {
        socket = ((HostConnector)iterator.next()).connect(timeout);
      } catch (IOException ioexception) {
        exception = ioexception;
        if (flag == 0) {
          continue;
        }
      }
      break;
    }
    connectors.clear();
    // The session is marked finished and the manager is told before listeners run, so listeners
    // see the session already done. On failure, the holder carries the last connect exception.
    finished = true;
    manager.sessionFinished(this);
    if (socket == null) {
      ValueHolder valueholder = new ValueHolder(this);
      valueholder.put(decodeString(""), exception);
      listener.onFailed(valueholder);
    } else {
      listener.onConnected(new ValueHolder(this));
    }
  }

  /**
   * Blocks for a single accept and reports success like tryTargets. An IOException is swallowed
   * without notifying anyone. The server socket is closed afterwards in either case, so at most
   * one connection is accepted.
   */
  private void acceptConnection() {
    try {
      socket = serverSocket.accept();
      finished = true;
      manager.sessionFinished(this);
      listener.onConnected(new ValueHolder(this));
    } catch (IOException ioexception) {}
    try {
      serverSocket.close();
      return;
    } catch (Exception exception) {
      return;
    }
  }


  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError.
   */
  static Class forName(String s) {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException classnotfoundexception) {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }

  static void runTryTargets(SocketSession session) {
    session.tryTargets();
  }

  static void runAcceptConnection(SocketSession session) {
    session.acceptConnection();
  }

  /**
   * XORs each character with one of five fixed keys, chosen by position modulo five. Applying it
   * twice returns the input.
   */
  private static String decodeString(String s) {
    char[] c1 = s.toCharArray();
    for (int i4 = 0, l4 = c1.length; i4 < l4; i4++) {
      int i5 = 0;
      switch (i4 % 5) {
        case 0:
          i5 = 5;
          break;

        case 1:
          i5 = 119;
          break;

        case 2:
          i5 = 88;
          break;

        case 3:
          i5 = 52;
          break;

        case 4:
          i5 = 36;
          break;
      }
      c1[i4] ^= i5;
    }
    return new String(c1);
  }

};
