/*
 * Runs SocketConnectionManager.runAccept for the given manager on a daemon thread, so it never
 * holds up JVM shutdown.
 */
package com.bravirel.utils;

public class StopThread extends Thread
{
    private final SocketConnectionManager manager;

    public StopThread(SocketConnectionManager manager)
    {
        this.manager = manager;
        setDaemon(true);
    }

    public void run()
    {
        SocketConnectionManager.runAccept(manager);
    }
}
