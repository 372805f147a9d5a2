package com.bravirel.jbuddy;

import com.bravirel.jbuddy.buddyaction.ClientListener;

import java.io.IOException;

/**
 * A signed-on account of one network: its buddy list, its nickname and the listeners that hear
 * what happens on it.
 */
public interface Session {
    /** The network mode (10 AIM, 20 ICQ, 50 XMPP, 60 Sametime, ...). */
    public int getProtocol();

    public BuddyList getBuddyList();

    public String getNickname();

    public void setNickname(String nickname) throws IOException;

    public void addListener(ClientListener listener);

    public boolean addBuddy(String name, String nickname, String group) throws Exception;

    public boolean removeBuddy(String name, String group) throws Exception;
}
