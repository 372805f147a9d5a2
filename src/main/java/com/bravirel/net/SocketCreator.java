/*
 * Subclasses supply the two InetAddress overloads; the String overloads resolve names with
 * InetAddress.getByName and pass the results to them, so an unknown host fails as an IOException
 * before any connection is tried.
 */
package com.bravirel.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/** Instantiable factory for different types of socket creators. */
public abstract class SocketCreator {
    /**
     * Global mutable state: Guid.newRandom and Guid.toString read it, and
     * SslSockets.upgradeTrustingAll inverts it when DebugFlags.enabled is set.
     */
    public static boolean flag = false;

    public abstract Socket createSocket(InetAddress remote, int port) throws IOException;
    public abstract Socket createSocket(InetAddress remote, int port, InetAddress local, int localPort) throws IOException;

    public Socket createSocket(String remote, int port) throws IOException {
        return createSocket(InetAddress.getByName(remote), port);
    }
    public Socket createSocket(String remote, int port, InetAddress local, int localPort) throws IOException {
        return createSocket(InetAddress.getByName(remote), port, local, localPort);
    }
    public Socket createSocket(String remote, int port, String local, int localPort) throws IOException {
        return createSocket(InetAddress.getByName(remote), port, InetAddress.getByName(local), localPort);
    }
}
