/*
 * Runs the peer connection's connect routine on a daemon thread, which does not keep the JVM alive
 * alone.
 */
package com.bravirel.protocol2;

public class HeartbeatSendThread extends Thread {
   private final PeerConnection heartbeat;

   public HeartbeatSendThread(PeerConnection heartbeat) {
      this.heartbeat = heartbeat;
      this.setDaemon(true);
   }

   public void run() {
      PeerConnection.runConnect(this.heartbeat);
   }
}
