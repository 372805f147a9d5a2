package com.bravirel.net;

import javax.net.ssl.SSLContext;
import com.bravirel.f.settings.DebugFlags;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/** Helper class for handling SSL connections */
public class SslSockets {
    private static String protocol = "";


    public static ServerSocket createSslServerSocket(int port) throws IOException {
        SSLServerSocket s = (SSLServerSocket) SSLServerSocketFactory.getDefault().createServerSocket(port);
        s.setEnabledCipherSuites(s.getSupportedCipherSuites());
        return s;
    }

    public static ServerSocket createSslServerSocket(int port, int backlog, InetAddress local) throws IOException {
        SSLServerSocket s = (SSLServerSocket) SSLServerSocketFactory.getDefault().createServerSocket(port, backlog, local);
        s.setEnabledCipherSuites(s.getSupportedCipherSuites());
        return s;
    }

    /** Convert socket to an SSL socket */
    public static Socket upgradeSocket(Socket old) throws IOException {
        SSLSocketFactory f = (SSLSocketFactory) SSLSocketFactory.getDefault();
        SSLSocket s = (SSLSocket) f.createSocket(old, old.getInetAddress().getHostAddress(), old.getPort(), true);
        s.setEnabledCipherSuites(s.getSupportedCipherSuites());
        s.startHandshake();
        return s;
    }

    public static Socket upgradeTrustingAll(Socket old) throws IOException {
        boolean flag = SocketCreator.flag;
        SSLSocket s1;

        try {
            // Certificates are checked by the default trust managers.
            // We need to say explicitly what protocol is in use.
            SSLContext ctx = SSLContext.getInstance(protocol );
            ctx.init(null, null, new java.security.SecureRandom());
        
            // Now make the socket using the socket factory created from the
            // context above
            SSLSocket s = (SSLSocket) ctx.getSocketFactory().createSocket(
                old, old.getInetAddress().getHostAddress(), old.getPort(), true);
        
            // Try to negotiate SSL
            s.setEnabledCipherSuites(s.getSupportedCipherSuites());
            s.startHandshake();
            s1 = s;
        } catch (KeyManagementException e) {
            throw new IOException(e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e.getMessage());
        }
        if(DebugFlags.enabled) SocketCreator.flag = !flag;
        return s1;
    }

    public static Socket createSslSocket(String host, int port) throws IOException {
        // Make the socket using the default SSL socket factory
        SSLSocket s = (SSLSocket) SSLSocketFactory.getDefault().createSocket(host, port);
        // Try to negotiate SSL
        s.setEnabledCipherSuites(s.getSupportedCipherSuites());
        s.startHandshake();
        return s;
    }

    public static Socket createTrustingSslSocket(String host, int port) throws IOException {
        try {
            // Certificates are checked by the default trust managers.
            // We need to say explicitly what protocol is in use.
            SSLContext ctx = SSLContext.getInstance(protocol);
            ctx.init(null, null, new java.security.SecureRandom());
        
            // Now make the socket using the socket factory created from the
            // context above
            SSLSocket s = (SSLSocket) ctx.getSocketFactory().createSocket(host, port);
            // Try to negotiate SSL
            s.setEnabledCipherSuites(s.getSupportedCipherSuites());
            s.startHandshake();
            return s;
        } catch (KeyManagementException e) {
            throw new IOException(e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e.getMessage());
        }
    }
}
