/*
 * Sets up a direct socket between two session peers. connect binds a local server socket in the
 * port range, starts an accept thread and sends its address and a random nonce to the peer in a
 * session message. open, used when the connection is inactive, either starts a connect thread
 * toward a known peer address or listens itself. Once a socket is attached, both ends swap the
 * nonce over it, the connecting end writing first and the accepting end reading first, and
 * listeners hear connected only where isActive holds. state starts IDLE, moves to CONNECTED,
 * LISTENING or WAITING, and ends CLOSED.
 */
package com.bravirel.jbuddy.net;

import com.bravirel.jbuddy.session.Session;
import com.bravirel.jbuddy.session.net.event.ConnectionEvent;
import com.bravirel.jbuddy.session.net.event.ConnectionListener;
import com.bravirel.net.Guid;
import com.bravirel.net.SslSockets;
import com.bravirel.util.Logger;
import com.bravirel.util.SocketConnector;
import com.bravirel.utils.ConfigBase;
import com.bravirel.utils.MulticastProxy;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;

//////////////////////////////////////////////////////////////////////////////////////////////////
// Direct socket connection between two session peers, negotiated through session messages.
//

public abstract class Connection {

  private static final int PROTOCOL_VERSION = 1;

  private static final int CONNECT_TIMEOUT = 10000;

  private static final int MAX_PORT = 65535;

  static final int STATE_IDLE = 0;

  static final int STATE_CONNECTED = 1;

  static final int STATE_LISTENING = 2;

  static final int STATE_WAITING = 3;

  static final int STATE_CLOSED = -1;

  /**
   * Guards the entry points: open, reject and connect need IDLE, and terminate refuses IDLE and
   * CLOSED.
   */
  private int state = STATE_IDLE;

  private MulticastProxy eventSource = new MulticastProxy(ConnectionListener.class);

  /**
   * The fire methods call this proxy object; listeners themselves are added to and removed from
   * eventSource.
   */
  private ConnectionListener listeners = (ConnectionListener)eventSource.getProxy();

  private ConnectionManager manager;

  private ServerSocket serverSocket;

  private Socket socket;

  private String identity;

  private String label;

  private Proxy proxy;

  private boolean encrypted;

  private int minPort;

  private int maxPort;

  /**
   * Set by generateNonce whenever a server socket binds, or by setNonce with the peer's value;
   * exchangeNonces fails unless both ends hold the same string.
   */
  private String nonce;

  private HostPort primaryAddress;

  private HostPort secondaryAddress;

  protected InputStream input;
  protected OutputStream output;

  private Thread connectThread;

  private Thread acceptThread;

  private static Logger logger;

  static Class loggerClass;

  /**
   * Static switch, false by default. In open and startListening it decides whether to go on after
   * a step; in bindServerSocket, when true, it stops the port search at the first failure.
   */
  public static boolean enabled;

  static Class listenerClass;

  {
    // Default port range 1425 to 14250, both inclusive, which setPortRange can replace.
    minPort = 1425;
    maxPort = 14250;
    nonce = "";
    label = "";
  }

  public Connection(ConnectionManager manager, String identity) {
    this.manager = manager;
    this.identity = ConfigBase.normalize(identity);
    // setEncrypted leaves the flag false when its lookup class can't be loaded, so in that case
    // connections start unencrypted.
    setEncrypted(true);
  }

  public Session getSession() {
    return manager.getSession();
  }

  public synchronized boolean isConnected() {
    return socket != null;
  }

  public Proxy getProxy() {
      return proxy;
  }

  public String getLabel() {
      return label;
  }

  // the range is only taken when min is not negative and max is not below min
  public synchronized void setPortRange(int min, int max) {
    if (min <= -1 || max < min)
      return;
    minPort = min;
    maxPort = max;
  }

  public String getIdentity() {
      return identity;
  }

  public ConnectionManager getManager() {
      return manager;
  }

  public abstract Guid getTransport();

  public abstract String getEndpoint();

  public abstract boolean isActive();

  public boolean isInactive() {
      return !isActive();
  }

  public boolean isEncrypted() {
      return encrypted;
  }

  public void setEncrypted(boolean value) {
    // the flag is only taken when the looked-up class is available
    try 
    {
      Class.forName(strings[26]);
      encrypted = value;
    }
    catch(Exception e)
    {
    }
  }

  /**
   * With a peer address already known, this starts the connect thread in LISTENING state and
   * returns there unless enabled is true. Without one, it goes straight to listening.
   */
  public synchronized void open() throws java.io.IOException {
      if (!isInactive())
        throw new java.io.IOException((strings[6]));
      if (state != STATE_IDLE)
        throw new java.io.IOException(strings[1]);
      if (primaryAddress != null) {
        state = STATE_LISTENING ;
        connectThread = new ConnectThread(this);
        connectThread.start();
        if (!enabled) return;
      }
      startListening();
  }

  /**
   * Tears down threads and sockets first, then sends the refusal text to the peer and marks the
   * connection CLOSED, so open and connect will refuse it afterwards.
   */
  public synchronized void reject(String message) throws java.io.IOException {
      if (!isInactive())
        throw new java.io.IOException((strings[6]));
      if (state != STATE_IDLE)
        throw new java.io.IOException(strings[1]);
      disconnect();
      Message msg = new Message();
      msg.setText(message);
      getSession().send(this, strings[16], msg);
      state = STATE_CLOSED;
  }

  public void addListener(ConnectionListener listener) {
      eventSource.addListener(listener);
  }

  public void removeListener(ConnectionListener listener) {
      eventSource.removeListener(listener);
  }

  public synchronized void checkConnected()
    throws java.io.IOException
  {
    if(!isConnected()) throw new java.io.IOException(strings[25]);
  }

  /**
   * Each thread or socket is interrupted or closed, with close errors ignored, and its field is
   * set to null, so a second call only repeats the removal from the manager.
   */
  public synchronized void disconnect() {
      if (connectThread != null) {
        connectThread.interrupt();
        connectThread = null;
      }
      if (acceptThread != null) {
        acceptThread.interrupt();
        acceptThread = null;
      }
      if (serverSocket != null) {
        try {
          serverSocket.close();
        } catch (Exception e) {}
        serverSocket = null;
      }
      if (socket != null) {
        try {
          socket.close();
        } catch (Exception e) {}
        socket = null;
      }
      getManager().removeConnection(this);
  }

  /**
   * Registers with the manager and sends the offer with the proxy id, transport, endpoint, text
   * and encryption flag. The local address and nonce are added only if a port in the range binds.
   * Any IO failure is undone through disconnect and rethrown.
   */
  public synchronized void connect(String message) throws java.io.IOException {
      if (!isActive()) {
        throw new java.io.IOException((strings[2]));
      }
      if (state != STATE_IDLE) {
        throw new java.io.IOException(strings[1]);
      }
      getManager().addConnection(this);
      try {
        Message msg = new Message();
        Proxy proxy = getProxy();
        if (proxy != null) {
          msg.setProxyId(proxy.getId());
        }
        if (bindServerSocket()) {
          // The advertised address is the local host's IP from InetAddress together with the port
          // the server socket actually bound.
          String hostName = InetAddress.getLocalHost().getHostAddress();
          int port = serverSocket.getLocalPort();
          msg.setAddress(new HostPort(hostName, port));
          msg.setNonce(String.valueOf(nonce));
        }
        msg.setTransport(getTransport());
        msg.setEndpoint(getEndpoint());
        msg.setText(message);
        msg.setEncrypted(encrypted);
        getSession().send(this, strings[3], msg);
        state = STATE_CONNECTED;
      } catch (java.io.IOException e) {
        disconnect();
        throw e;
      }
  }

  public synchronized void terminate(String messageText) throws java.io.IOException {
      if (state == STATE_IDLE || state == STATE_CLOSED) {
        throw new java.io.IOException(strings[1]);
      }
      disconnect();
      Message msg = new Message();
      msg.setText(messageText);
      getSession().send(this, strings[5], msg);
      state = STATE_CLOSED;
  }

  public String toString() {
    return strings[12] + getSession() + strings[7] + 
      strings[15] + identity + strings[7] +
      strings[14] + getTransport() + strings[7] +
      strings[10] + getEndpoint() + strings[7] +
      strings[13] + label + strings[7] +
      strings[8] + isActive() + strings[7] +
      strings[9] + proxy + strings[11];
  }

  protected synchronized void setAddresses(HostPort primary,
    HostPort secondary) throws java.io.IOException {
    primaryAddress = primary;
    secondaryAddress = secondary;
    // The connect thread reads primaryAddress and secondaryAddress when it runs, so both are
    // stored before the thread starts.
    connectThread = new ConnectThread(this);
    connectThread.start();
  }

  protected void fireConnected() {
      listeners.connected(new ConnectionEvent(this));
  }

  protected void fireMessageReceived(String message) {
      listeners.messageReceived(new ConnectionEvent(this, message));
  }

  protected void fireDisconnected() {
      listeners.disconnected(new ConnectionEvent(this));
  }

  protected void fireError(Exception exception) {
      listeners.errorOccurred(new ConnectionEvent(this, exception));
  }

  protected void fireStatusChanged(String status) {
      listeners
              .statusChanged(new ConnectionEvent(this, status));
  }

  protected void fireFailure(Exception exception) {
      listeners.failed(new ConnectionEvent(this, exception));
  }

  protected void setPrimaryAddress(HostPort hostPort) {
      primaryAddress = hostPort;
  }

  protected void setSecondaryAddress(HostPort hostPort) {
      secondaryAddress = hostPort;
  }

  protected void setNonce(String content) {
      nonce = content;
  }

  protected void setProxy(Proxy proxy) {
      this.proxy = proxy;
  }

  protected void setLabel(String label) {
      this.label = label;
  }

  protected synchronized int getState() {
      return state;
  }

  protected void onSessionEnd() throws java.io.IOException {
  }

  protected void finalize() throws Exception {
    manager.removeConnection(this);
  }

  /**
   * Both streams are buffered, and sendNonce flushes after writing so the nonce is not held in the
   * buffer.
   */
  private void attachSocket(Socket socket)
    throws IOException
  {
    this.socket = socket;
    input = new BufferedInputStream(socket.getInputStream());
    output = new BufferedOutputStream(socket.getOutputStream());
  }

  /**
   * When a port binds, the address and nonce are sent and the state becomes WAITING. The method
   * returns there unless enabled is true; in that case, or when no port binds, it terminates the
   * connection. terminate throws while the state is still IDLE, and that error goes through
   * disconnect back to the caller.
   */
  private void startListening()
    throws java.io.IOException
  {
    try {
      Message msg = new Message();
      if (bindServerSocket()) {
        String hostName = InetAddress.getLocalHost().getHostAddress();
        int port = serverSocket.getLocalPort();
        msg.setAddress(new HostPort(hostName, port));
        msg.setNonce(String.valueOf(nonce));
        msg.setEncrypted(encrypted);
        getSession().send(this, strings[24], msg);
        state = STATE_WAITING ;
        if (!enabled) return;
      }
      terminate(strings[19]);
      return;
    } catch (IOException e) {
      disconnect();
      throw e;
    }
  }

  // tries the primary address first, then a different secondary address
  private void tryConnect()
    throws java.io.IOException
  {
    // failReason keeps the last error, so when both addresses fail the secondary's exception is
    // the one thrown. With no address set at all, a new IOException is thrown instead.
    java.net.Socket s = null;
    java.io.IOException failReason = null;
    if (primaryAddress != null) {
      try {
        s = connectSocket(primaryAddress);
      } catch (java.io.IOException e) {
        failReason = e;
        logger.logWarn(this + strings[18] + e + 
          strings[17] + primaryAddress + "");
      }
    }
    // The secondary address is skipped when it equals the primary, so the same address is not
    // tried twice.
    if (s == null && secondaryAddress != null &&
      !secondaryAddress.equals(primaryAddress)) {
      try {
        s = connectSocket(secondaryAddress);
      } catch (java.io.IOException e) {
        failReason = e;
        logger.logWarn(this + strings[18] + e +
          strings[17] + secondaryAddress + "");
      }
    }
    if (s == null) {
      if (failReason == null)
        failReason = new java.io.IOException(strings[19]);
      throw failReason;
    }
    attachSocket(s);
  }

  private Socket connectSocket(HostPort addr)
    throws java.io.IOException
  {
    Socket socket;
    // The connector uses the session's socket settings and is made secure exactly when encrypted
    // is set.
    SocketConnector connector = new SocketConnector(addr.getHost(),
      addr.getPort(),
      getSession().getSocketSettings());
    connector.setSecure(encrypted);
    socket = connector.connect(CONNECT_TIMEOUT);
    return socket;
  }

  private void generateNonce()
  {
    java.util.Random rand = new SecureRandom();
    // nextInt(65534) returns 0 to 65533, so the nonce is a decimal string from "1" to "65534"; a
    // draw of 0 gives "1".
    nonce = String.valueOf(1 + rand.nextInt(65534));
  }

  // binds the first free port in the range and starts the accept thread
  private synchronized boolean bindServerSocket()
  {
    // enabled is read once here. When it is true, the first port that fails to bind ends the
    // search; otherwise ports are tried upward through maxPort, and serverSocket stays null if
    // none binds.
    boolean flag = enabled;
    serverSocket = null;
    if (minPort > -1) {
      int p = minPort;
      while (serverSocket == null && p <= maxPort) {
        try {
          serverSocket = encrypted ?
            SslSockets.createSslServerSocket(p) :
            new ServerSocket(p);
          // The first port that binds also gets a fresh nonce and an accept thread before the
          // method returns, so every bound socket has a thread waiting on it.
          generateNonce();
          acceptThread = new AcceptThread(this);
          acceptThread.start();
          return true;
        }
        catch (IOException e) {
          p++;
          if (flag) return false;
        }
      }
    }
    return false;
  }
  
  /**
   * The two sides run the steps in opposite order, so each read meets the other side's write: the
   * connecting end sends then verifies, and the accepting end verifies then sends. A mismatch
   * throws, and both loops treat that as a failed connection.
   */
  private void exchangeNonces(boolean first)
    throws java.io.IOException
  {
    if (first)
    {
      sendNonce();
      verifyNonce();
    }
    else
    {
      verifyNonce();
      sendNonce();
    }
  }
  
  private void sendNonce()
    throws java.io.IOException
  {
      DataOutputStream dos = new DataOutputStream(output);
      // writeUTF puts a two-byte length in front of the string, which is what readUTF on the other
      // end expects.
      dos.writeUTF(nonce);
      dos.flush();
  }

  private void verifyNonce()
    throws java.io.IOException
  {
    DataInputStream dis = new DataInputStream(input);
      if (!dis.readUTF().equals(nonce))
        throw new IOException((strings[23]));
  }

  /**
   * Unregisters, tells listeners about the disconnect, calls onSessionEnd and then closes
   * everything. If any of that throws while a socket is still attached, it closes and reports a
   * failure.
   */
  private void cleanUp()
  {
    getManager().removeConnection(this);
    fireDisconnected();
    try {
      onSessionEnd();
      disconnect();
    } catch (Exception ex) {
      if (isConnected()) {
        disconnect();
        fireFailure(ex);
      }
    }
  }

  private void connectLoop()
    throws Exception
  {
    try {
      tryConnect();
      exchangeNonces(true);
      if (isActive()) {
        fireConnected();
      }
    } catch (IOException e) {
      // After a failed connect or nonce check, an inactive connection falls back to listening for
      // the peer and an active one terminates.
      logger.logWarn(this + strings[21] + e);
      fireError(e);
      if (isInactive()) {
        logger.logDebug((Object) (this + strings[20]));
        startListening();
      } else if (isActive()) {
        logger.logDebug((Object) (this + strings[22]));
        terminate(strings[19]);
      }
    }
    // Runs after success as well as after failure, whenever a socket is still attached at this
    // point.
    if (this.socket != null) {
      cleanUp();
    }
  }
  
  private void acceptLoop()
    throws Exception
  {
        if (serverSocket != null) {
            try {
                // Only one peer is accepted: the server socket is closed right after, so no second
                // peer can connect.
                attachSocket(serverSocket.accept());
                serverSocket.close();
                this.exchangeNonces(false);
                if (this.isActive()) {
                    this.fireConnected();
                }
            } catch (IOException e) {
              logger.logWarn(this + strings[4] + e);
              synchronized (this) {
                // disconnect nulls serverSocket after closing it, so an accept failure caused by
                // disconnect itself is not reported again.
                if (serverSocket != null) {
                    disconnect();
                    fireError(e);
                }
              }
            }
            if (isConnected()) {
               this.cleanUp();
            }
        }
  }
  
  /**
   * A missing class becomes a NoClassDefFoundError with the original exception as its cause, so
   * the static initializer fails instead of getting null.
   */
  static Class loadClass(final String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException cnfe)
    {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
    }
  }
  
  static void runConnectLoop(Connection con)
    throws Exception
  {
    con.connectLoop();
  }
  
  static Logger getLogger()
  {
    return logger;
  }
  
  static void runAcceptLoop(Connection con)
    throws Exception
  {
    con.acceptLoop();
  }

  // first decoding stage: a one-character literal gets its character flipped
  private static char[] unmask(String str)
  {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x6c;
    }
    return chars;
  }

  // second decoding stage: XOR with a five-byte rolling key
  private static String decode(char[] chars)
  {
    int i = 0;
    do {
      int key;
      switch (i % 5) {
        case 0:
          key = 42;
          break;
        case 1:
          key = 48;
          break;
        case 2:
          key = 42;
          break;
        case 3:
          key = 121;
          break;
        default:
          key = 108;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }

  private static String[] strings = {
    decode(unmask(""))
    ,decode(unmask(""))
    ,decode(unmask(""))
    ,decode(unmask(""))
    ,decode(unmask(""))
    ,decode(unmask(""))
    ,decode(unmask(""))
    ,decode(unmask(""))
    ,decode(unmask(""))
    ,decode(unmask(""))
    ,decode(unmask(""))
    ,decode(unmask(""))
    ,decode(unmask(""))
    ,decode(unmask(""))
    ,decode(unmask(""))
    ,decode(unmask(""))
    ,decode(unmask(""))
    ,decode(unmask(""))
    ,decode(unmask(""))
    ,decode(unmask(""))
    ,decode(unmask(""))
    ,decode(unmask(""))
    ,decode(unmask(""))
    ,decode(unmask(""))
    ,decode(unmask(""))
    ,decode(unmask(""))
    ,decode(unmask(""))
  };

  static {
    // Runs once when the class loads and creates the one logger shared by every connection and
    // both thread types; loggerClass caches the class it is keyed by.
    logger = Logger.getLogger((loggerClass == null ? (loggerClass = loadClass(decode(unmask("")))) : loggerClass));
  }
}
