package com.bravirel.ui;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

import com.bravirel.config.ProxySettings;

/**
 * Answers the proxy's login request with the user name and password of the
 * proxy settings.
 */
public class ProxyAuthenticator extends Authenticator {
    private final App owner;


    ProxyAuthenticator(App owner) {
        this.owner = owner;
    }


    protected PasswordAuthentication getPasswordAuthentication() {
        if (getRequestorType() != RequestorType.PROXY) return null;
        ProxySettings settings = App.proxySettingsOf(owner);

        return new PasswordAuthentication(settings.getUsername(), settings.getPassword().toCharArray());
    }
}
