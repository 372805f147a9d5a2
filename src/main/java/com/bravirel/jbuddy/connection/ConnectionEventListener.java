/*
 * Connection lifecycle callbacks; SessionConnection raises them from its socket's open, close,
 * pause, message, ready and error events.
 */
package com.bravirel.jbuddy.connection;

public interface ConnectionEventListener {

    public void onStarted(ConnectionEvent event);

    public void onStopped(ConnectionEvent event);

    public void onReady(ConnectionEvent event);

    public void onCompleted(ConnectionEvent event);

    public void onPaused(ConnectionEvent event);

    public void onError(ConnectionEvent event);
}
