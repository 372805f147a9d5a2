package com.bravirel.mailbox;

import java.io.IOException;
import java.net.Socket;

/** The connection of a session: takes the peer's settings and the socket. */
public interface Connection {

  void configure(Object settings);

  void attach(Socket socket) throws IOException;
}
