/*
 * Runs a session's dispatch loop on a daemon thread, which does not keep the JVM running on its
 * own.
 */
package com.bravirel.protocol2;

public class DispatchThread extends Thread {
   private final Session dispatcher;

   public DispatchThread(Session dispatcher) {
      this.dispatcher = dispatcher;
      this.setDaemon(true);
   }

   public void run() {
      Session.run(this.dispatcher);
   }
}
