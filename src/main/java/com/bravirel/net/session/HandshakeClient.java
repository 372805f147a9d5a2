package com.bravirel.net.session;

/**
 * The proxy login of the peer that offers the connection.
 */
public class HandshakeClient extends ProxyClient {
    int getCommand() {
        return CMD_INIT_SEND;
    }
}
