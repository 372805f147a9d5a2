package com.bravirel.util;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;

import com.bravirel.net.SocketCreator;
import com.bravirel.net.SslSockets;

/** Connects a socket to a host in a CompletionThread and waits for it at most a given time. */
public class SocketConnector
{
  private final String host;
  private final int port;
  private Socket socket;
  private IOException error;
  private boolean waiting;
  private SocketCreator creator;
  private boolean secure;

  public SocketConnector(String host, int port)
  {
    this.host = host;
    this.port = port;
  }

  /** Connects through the given socket maker (a proxy, say). */
  public SocketConnector(String host, int port, SocketCreator creator)
  {
    this(host, port);
    this.creator = creator;
  }

  /** Whether the socket is upgraded to SSL once connected. */
  public void setSecure(boolean secure)
  {
    this.secure = secure;
  }

  /** Opens the socket; run by the CompletionThread. */
  protected Socket connect() throws IOException
  {
    Socket s = creator != null ? creator.createSocket(host, port) : new Socket(host, port);
    return secure ? SslSockets.upgradeSocket(s) : s;
  }

  public synchronized Socket connect(int timeout) throws IOException
  {
    socket = null;
    error = null;
    waiting = true;
    new CompletionThread(this).start();
    long end = System.currentTimeMillis() + timeout;
    long left = timeout;
    try {
      while (socket == null && error == null && left > 0) {
        wait(left);
        left = end - System.currentTimeMillis();
      }
    }
    catch (InterruptedException x) {
      throw new IOException(x);
    }
    finally {
      waiting = false;
    }
    if (socket != null)
      return socket;
    if (error != null)
      throw error;
    throw new SocketTimeoutException(host + ":" + port);
  }

  static void setResult(SocketConnector connector, Socket socket)
  {
    synchronized (connector) {
      connector.socket = socket;
      if (!connector.waiting)
        try {
          socket.close(); // nobody waits for it any more
        }
        catch (IOException x) {
        }
    }
  }

  static void setError(SocketConnector connector, IOException error)
  {
    synchronized (connector) {
      connector.error = error;
    }
  }
}
