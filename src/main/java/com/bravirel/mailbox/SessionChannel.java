package com.bravirel.mailbox;

import com.bravirel.utils.ValueHolder;
import java.io.IOException;

/** The channel sessions run on: finds peers, sends commands, dispatches events. */
public interface SessionChannel {

  Peer findPeer(int id);

  void send(String peerId, Command command, ResponseHandler handler) throws IOException;

  void dispatch(ValueHolder event);
}
