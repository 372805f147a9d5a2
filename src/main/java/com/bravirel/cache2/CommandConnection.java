package com.bravirel.cache2;

import com.bravirel.net.protocol.Command;
import com.bravirel.net.protocol.NoOpTransferListener;
import com.bravirel.net.protocol.SocketProtocol;
import com.bravirel.utils.ValueHolder;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

// A command line connection of the session: to the notification server
// (contact null) or to a switchboard, the conversation with one contact.
// Its reader hands every command, with the payload that follows a message,
// to the session manager.
class CommandConnection extends SocketProtocol {
  private final SessionManager manager;
  private final String contact;
  private boolean ready;
  // Message payloads that wait for the contact to join the switchboard
  private final List queue = new ArrayList();

  CommandConnection(SessionManager manager, String host, int port, String contact) {
    super(host, port);
    this.manager = manager;
    this.contact = contact;
    addListener(new NoOpTransferListener() {
      public void onError(ValueHolder session) {
        CommandConnection.this.manager.connectionClosed(CommandConnection.this);
      }
    });
  }

  String getContact() {
    return contact;
  }

  protected void transfer() throws IOException {
    while (isConnected()) {
      Command command = readCommand();
      int length = manager.payloadLength(command);
      byte[] payload = new byte[Math.max(length, 0)];
      for (int done = 0, n; done < payload.length; done += n) {
        if ((n = input.read(payload, done, payload.length - done)) < 0) {
          throw new EOFException();
        }
      }
      manager.commandReceived(this, command, payload);
    }
  }

  void send(String command, String[] args) throws IOException {
    sendCommandWithArgs(command, args);
  }

  // Sends a command whose last argument is the length of the payload after it.
  synchronized void send(String command, String[] args, byte[] payload) throws IOException {
    String[] all = new String[args.length + 1];
    System.arraycopy(args, 0, all, 0, args.length);
    all[args.length] = String.valueOf(payload.length);
    sendCommandWithArgs(command, all);
    output.write(payload);
    output.flush();
  }

  // Sends the payload once the contact has joined, or keeps it until then.
  synchronized boolean post(byte[] payload) {
    if (!ready) {
      queue.add(payload);
    }
    return ready;
  }

  // The contact has joined: the payloads kept so far are handed back to be sent.
  synchronized List setReady() {
    ready = true;
    List waiting = new ArrayList(queue);
    queue.clear();
    return waiting;
  }
}
