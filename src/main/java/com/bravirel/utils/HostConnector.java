/*
 * Opens one socket to a fixed host and port within a time limit: connect resets the result fields,
 * starts a ConnectThread and waits on this object's monitor, while the thread reports through
 * setSocket or setError under the same lock. close ends a pending wait, and a socket that arrives
 * after the wait is over is closed at once. Two connectors are equal when host and port match.
 */
package com.bravirel.utils;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * A host and port to connect to. connect() opens the socket in a ConnectThread
 * and waits for it at most the given time; close() gives up a pending connect.
 */
public class HostConnector
{
    private final String host;
    private final int port;
    private Socket socket;
    private IOException error;
    private boolean waiting;

    public HostConnector(String host, int port)
    {
        this.host = host;
        this.port = port;
    }

    public String getHost()
    {
        return host;
    }

    public int getPort()
    {
        return port;
    }

    /**
     * A timeout of zero or less skips the wait; the thread cannot have reported yet because this
     * method holds the lock, so the call ends in SocketTimeoutException.
     */
    public synchronized Socket connect(long timeout) throws IOException
    {
        socket = null;
        error = null;
        waiting = true;
        new ConnectThread(this).start();
        long end = System.currentTimeMillis() + timeout;
        long left = timeout;
        try
        {
            while (waiting && socket == null && error == null && left > 0)
            {
                wait(left);
                // wait can return early, so the time left is recomputed from the fixed end time.
                left = end - System.currentTimeMillis();
            }
        }
        catch (InterruptedException e)
        {
            throw new IOException(e);
        }
        finally
        {
            // Cleared on every exit, so a socket reported later is closed by setSocket.
            waiting = false;
        }
        if (socket != null)
            return socket;
        if (error != null)
            throw error;
        throw new SocketTimeoutException(host + ":" + port);
    }

    public synchronized void close()
    {
        waiting = false;
        notifyAll();
    }

    public boolean equals(Object obj)
    {
        if (!(obj instanceof HostConnector))
            return false;
        HostConnector other = (HostConnector)obj;
        return host.equals(other.host) && port == other.port;
    }

    public int hashCode()
    {
        return host.hashCode() * 31 + port;
    }

    // Accessors for the ConnectThread
    static String getHost(HostConnector connector)
    {
        return connector.host;
    }

    static int getPort(HostConnector connector)
    {
        return connector.port;
    }

    static void setSocket(HostConnector connector, Socket socket)
    {
        synchronized (connector)
        {
            connector.socket = socket;
            if (!connector.waiting)
                try
                {
                    socket.close(); // nobody waits for it any more
                }
                catch (IOException e)
                {
                }
        }
    }

    static void setError(HostConnector connector, IOException error)
    {
        synchronized (connector)
        {
            connector.error = error;
        }
    }
}
