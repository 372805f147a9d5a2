package com.bravirel.cache2;

// Connects a socket session to the first of its targets that answers.
public class ReceiverThread extends Thread {
   private final SocketSession session;

   public ReceiverThread(SocketSession session) {
      this.session = session;
      this.setDaemon(true);
   }

   public void run() {
      SocketSession.runTryTargets(this.session);
   }
}
