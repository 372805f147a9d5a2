/*
 * Wraps a LineSocket as a Connection owned by a ConnectionService. Queries and commands such as
 * start, send and abort go straight to the socket, while socket events come back through the
 * ErrorAdapter and SessionAdapter registered in the constructor. Each notify method builds a fresh
 * ConnectionEvent and calls the matching method on a listener proxy from a MulticastProxy, whose
 * targets addListener and removeListener manage.
 */
package com.bravirel.jbuddy.connection;

import com.bravirel.jbuddy.Service;
import com.bravirel.net.transport.socket.LineSocket;
import com.bravirel.utils.MulticastProxy;
import java.io.IOException;

public class SessionConnection implements Connection {

    private static final String LISTENER_CLASS_NAME = decode("");

    /**
     * The owning service, returned by getDatabase.
     */
    final ConnectionService connection;

    final LineSocket socket;

    /**
     * Proxy taken from connector once in the constructor; the notify methods call it instead of
     * tracking listeners themselves.
     */
    final ConnectionEventListener listener;

    final MulticastProxy connector = new MulticastProxy(ConnectionEventListener.class);

    static Class classCache;

    SessionConnection(ConnectionService connection, LineSocket socket) {
        this.connection = connection;
        this.socket = socket;
        // The proxy is assigned before the adapters are registered, so callbacks from the socket
        // already have a listener to call.
        listener = (ConnectionEventListener) connector.getProxy();
        socket.addListener(new ErrorAdapter(this, null));
        socket.addListener(new SessionAdapter(this, null));
    }

    public int getStatus() {
        return socket.getStatus();
    }

    public String getName() {
        return socket.getName();
    }

    public Service getDatabase() {
        return connection;
    }

    public String getAddress() {
        return socket.getAddress();
    }

    public boolean isConnected() {
        return socket.isConnected();
    }

    /**
     * A listener added here gets only events raised after it is registered.
     */
    public void addListener(ConnectionEventListener connectionListener) {
        connector.addListener(connectionListener);
    }

    public void removeListener(ConnectionEventListener connectionListener) {
        connector.removeListener(connectionListener);
    }

    public boolean isOpen() {
        return socket.isOpen();
    }

    public void start() throws IOException {
        socket.start();
    }

    public void stop() throws IOException {
        socket.stop();
    }

    public void flush() throws IOException {
        socket.flush();
    }

    public void send(String str) throws IOException {
        socket.send(str);
    }

    public void abort() {
        socket.abort();
    }

    /**
     * Called by ErrorAdapter when the socket opens.
     */
    void notifyStarted() {
        ConnectionEvent evt = new ConnectionEvent(this);
        listener.onStarted(evt);
    }

    void notifyStopped() {
        ConnectionEvent evt = new ConnectionEvent(this);
        listener.onStopped(evt);
    }

    void notifyPaused() {
        ConnectionEvent evt = new ConnectionEvent(this);
        listener.onPaused(evt);
    }

    /**
     * Called by SessionAdapter; a socket message is reported through onCompleted, with the text
     * stored in the event before dispatch.
     */
    void notifyMessage(String message) {
        ConnectionEvent evt = new ConnectionEvent(this);
        evt.message = message;
        listener.onCompleted(evt);
    }

    /**
     * Called by ErrorAdapter with the socket's IOException, which is stored in the event before
     * listeners see it.
     */
    void notifyError(Exception ex) {
        ConnectionEvent evt = new ConnectionEvent(this);
        evt.exception = ex;
        listener.onError(evt);
    }

    /**
     * Called by SessionAdapter when the message layer signals ready.
     */
    void notifyReady() {
        ConnectionEvent evt = new ConnectionEvent(this);
        listener.onReady(evt);
    }

    /**
     * Resolves a class by name, turning a missing class into an unchecked NoClassDefFoundError
     * whose cause is the original ClassNotFoundException.
     */
    static Class loadClass(String className) {

        Class cls;

        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // initCause returns Throwable, so the cast restores the NoClassDefFoundError type for
            // the throw.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }

        return cls;
    }

    // Strings are stored XOR-encoded and decoded once at class load.
    private static String decode(String encoded) {
        // Character i is XORed with the key for i % 5, so indices 0, 5 and 10 share one key.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
