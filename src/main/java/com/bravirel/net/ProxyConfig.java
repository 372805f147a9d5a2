/*
 * Holds proxy settings in plain mutable fields with no validation; the address stays null until a
 * setAddress overload is called.
 */
package com.bravirel.net;

import java.io.IOException;
import java.net.InetAddress;

/** 
 * Proxy server configuration.
 *
 */
public class ProxyConfig {
    private InetAddress address;
    /**
     * Defaults to 1080, the usual SOCKS port; user and password start as empty strings, not null.
     */
    private int port = 1080;
    private String user = "";
    private String password = "";

    public InetAddress getAddress() {
        return address;
    }

    public void setAddress(InetAddress address) throws IOException {
        this.address = address;
    }

    /**
     * Resolves the name through InetAddress.getByName, which may block on a DNS lookup.
     */
    public void setAddress(String address) throws IOException {
        setAddress(InetAddress.getByName(address));
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
