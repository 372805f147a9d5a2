/*
 * On each run, this timer task first handles a timeout for its download task and then publishes
 * progress to that task's listener.
 */
package com.bravirel.protocol2;

import com.bravirel.utils.ValueHolder;
import java.util.TimerTask;

public class KeepaliveTask extends TimerTask {
   private final DownloadTask keepalive;

   protected KeepaliveTask(DownloadTask keepalive) {
      this.keepalive = keepalive;
   }

   public void run() {
      DownloadTask.handleTimeout(this.keepalive);
      this.keepalive.listener.publishProgress(new ValueHolder(this.keepalive.self));
   }
}
