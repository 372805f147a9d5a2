package com.bravirel.cache2;

// Waits for the peer to connect to a socket session's server socket.
public class HeartbeatThread extends Thread {
   private final SocketSession session;

   public HeartbeatThread(SocketSession session) {
      this.session = session;
      this.setDaemon(true);
   }

   public void run() {
      SocketSession.runAcceptConnection(this.session);
   }
}
