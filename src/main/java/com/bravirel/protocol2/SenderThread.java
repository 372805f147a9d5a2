/*
 * Runs TransferBase.runLoop for one transfer on a daemon thread.
 */
package com.bravirel.protocol2;

public class SenderThread extends Thread {
   private final TransferBase sender;

   public SenderThread(TransferBase sender) {
      this.sender = sender;
      this.setDaemon(true);
   }

   public void run() {
      TransferBase.runLoop(this.sender);
   }
}
