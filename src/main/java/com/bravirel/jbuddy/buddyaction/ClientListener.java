package com.bravirel.jbuddy.buddyaction;

import com.aol.acc.AccResult;
import com.aol.acc.AccSessionState;
import com.aol.acc.AccUserProp;

/**
 * Receives what happens on a client's session (called on the pump thread).
 */
public interface ClientListener {
    void stateChanged(Client client, AccSessionState state, AccResult result);

    void imReceived(Client client, String from, String text, boolean autoResponse);

    void imSent(Client client, String to, AccResult result);

    void typing(Client client, String from, boolean typing);

    /** A buddy (or, with a null buddy, a group) was added to or removed from the buddy list. */
    void buddyListChanged(Client client, String group, String buddy, boolean added);

    void userProperty(Client client, String user, AccUserProp prop, String value);

    void fileOffered(Client client, TransferHandler transfer);

    void fileDone(Client client, TransferHandler transfer, AccResult result);

    void chatChanged(Client client, ImChatRoom room);

    void chatMessage(Client client, ImChatRoom room, String from, String text);
}
