/*
 * Runs SocketConnectionManager.runConnect for the given manager on a daemon thread, which cannot
 * keep the JVM alive by itself.
 */
package com.bravirel.utils;

public class StartThread extends Thread
{
    private final SocketConnectionManager manager;

    public StartThread(SocketConnectionManager manager)
    {
        this.manager = manager;
        setDaemon(true);
    }

    public void run()
    {
        SocketConnectionManager.runConnect(manager);
    }
}
