/*
 * Opens a socket to the connector's host and port on its own thread, stores either the socket or
 * the IOException in the HostConnector, and then wakes a thread waiting on that connector's
 * monitor.
 */
package com.bravirel.utils;

import java.io.IOException;
import java.net.Socket;

public class ConnectThread extends Thread
{
    private final HostConnector connector;

    public ConnectThread(HostConnector connector)
    {
        this.connector = connector;
    }

    public void run()
    {
        try
        {
            HostConnector.setSocket(connector, new Socket(HostConnector.getHost(connector), HostConnector.getPort(connector)));
        }
        catch (IOException e)
        {
            HostConnector.setError(connector, e);
        }
        synchronized (connector)
        {
            connector.notify();
        }
    }
}
