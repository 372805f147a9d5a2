package com.bravirel.protocol2;

public class HeartbeatSendThread extends Thread {
   private final Connection4 heartbeat;

   public HeartbeatSendThread(Connection4 heartbeat) {
      this.heartbeat = heartbeat;
      this.setDaemon(true);
   }

   public void run() {
      Connection4.runConnect(this.heartbeat);
   }
}
