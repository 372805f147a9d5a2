/*
 * Implements SocketCreator with ordinary unencrypted java.net.Socket connections; the inherited
 * String overloads resolve host names and then call these methods.
 */
package com.bravirel.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/** Creates regular java sockets. */
public class PlainSocketCreator extends SocketCreator {
    
    public Socket createSocket(InetAddress remote, int port) throws IOException {
        return new Socket(remote, port);
    }
    
    /**
     * Binds the local end to local and localPort before connecting.
     */
    public Socket createSocket(InetAddress remote, int port, InetAddress local, int localPort) throws IOException {
        return new Socket(remote, port, local, localPort);
    }
}
