/*
 * On each run, this timer task first attempts a retry on its upload task and then publishes
 * progress, keyed by the task, to the listener.
 */
package com.bravirel.protocol2;

import com.bravirel.utils.ValueHolder;
import java.util.TimerTask;

public class RetryTask extends TimerTask {
   private final UploadTask connection;

   protected RetryTask(UploadTask connection) {
      this.connection = connection;
   }

   public void run() {
      UploadTask.attemptRetry(this.connection);
      this.connection.listener.publishProgress(new ValueHolder(UploadTask.taskKey(this.connection)));
   }
}
