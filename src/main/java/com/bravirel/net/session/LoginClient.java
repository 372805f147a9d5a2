package com.bravirel.net.session;

/**
 * The proxy login of the peer that joins an offered connection.
 */
public class LoginClient extends ProxyClient {
    int getCommand() {
        return CMD_INIT_RECV;
    }
}
