package com.bravirel.jbuddy.connection;

import com.bravirel.util.Logger;

/**
 * The account a {@link LinkResolver} fetches a key for: its login, password and log.
 */
public class Client {
    /** Flow flag of the callers; stays false. */
    static boolean altFlow;

    private final String login;

    private final String password;

    public Client(String login, String password) {
        this.login = login;
        this.password = password;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public Logger getLogger() {
        return Logger.getInstance();
    }
}
