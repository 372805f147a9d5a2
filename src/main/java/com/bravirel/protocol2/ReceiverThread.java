/*
 * Runs the server's accept loop on a daemon thread, which does not keep the JVM alive alone.
 */
package com.bravirel.protocol2;

public class ReceiverThread extends Thread {
   private final TcpServer receiver;

   public ReceiverThread(TcpServer receiver) {
      this.receiver = receiver;
      this.setDaemon(true);
   }

   public void run() {
      TcpServer.runAcceptLoop(this.receiver);
   }
}
