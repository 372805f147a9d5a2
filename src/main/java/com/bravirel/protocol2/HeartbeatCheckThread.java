package com.bravirel.protocol2;

public class HeartbeatCheckThread extends Thread {
   private final Connection4 heartbeat;

   public HeartbeatCheckThread(Connection4 heartbeat) {
      this.heartbeat = heartbeat;
      this.setDaemon(true);
   }

   public void run() {
      Connection4.runAccept(this.heartbeat);
   }
}
