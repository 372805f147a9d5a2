/*
 * Runs the peer connection's accept loop on a daemon thread, which does not keep the JVM alive
 * alone.
 */
package com.bravirel.protocol2;

public class HeartbeatCheckThread extends Thread {
   private final PeerConnection heartbeat;

   public HeartbeatCheckThread(PeerConnection heartbeat) {
      this.heartbeat = heartbeat;
      this.setDaemon(true);
   }

   public void run() {
      PeerConnection.runAccept(this.heartbeat);
   }
}
