/*
 * Reacts to socket connection results for one upload task. On connect it notifies the listener,
 * applies any stored rate, attaches the socket to the task's transfer and only then saves a new
 * record stamped with the task timestamp. If attaching fails, it closes the socket and reports
 * through onError, and no record is saved. Errors reach the listener inside a ValueHolder keyed by
 * the task.
 */
package com.bravirel.protocol2;

import com.bravirel.utils.SocketConnectionManager;
import com.bravirel.utils.ValueHolder;
import java.io.IOException;
import java.net.Socket;

public class ConnectHandler extends SocketConnectionManager {
   private final UploadTask connection;

   protected ConnectHandler(UploadTask connection) {
      this.connection = connection;
   }

   protected void onConnected(Socket socket, boolean isControlConnection) {
      this.connection
         .listener
         .onConnected(new ValueHolder(UploadTask.taskKey(this.connection)));
      FileRecord record = this.connection.store.findRecord(UploadTask.taskId(this.connection));
      // The rate is set only when the store already holds a record for this task id; otherwise the
      // transfer keeps its current rate.
      if (record != null) {
         UploadTask.transferOf(this.connection).setRate(record.getRate());
      }

      try {
         UploadTask.transferOf(this.connection).attachSocket(socket);
      } catch (IOException e) {
         // A failure while closing is ignored, so the attach error is the one that gets reported.
         try { socket.close(); } catch (IOException ignored) { }
         onError(e, isControlConnection);
         // Returning here skips the record save, so a failed attach leaves the store unchanged.
         return;
      }

      FeatureFlags flags = new FeatureFlags();
      flags.setTimestamp(UploadTask.timestampOf(this.connection));
      Record entry = new Record(2, Uuid.NAMESPACE_OID);
      entry.setTimestamp(UploadTask.timestampOf(this.connection));

      try {
         // The record is stored under the task id as a decimal string; for example, id 42 becomes
         // key "42".
         this.connection.store.saveRecord(String.valueOf(UploadTask.taskId(this.connection)), entry, flags);
      } catch (IOException e) {
         // A save failure is swallowed, so onConnected completes without telling the listener.
         ;
      }

   }

   protected void onError(IOException error, boolean isControlConnection) {
      ValueHolder value = new ValueHolder(UploadTask.taskKey(this.connection));
      // The exception is stored in the holder next to the task key, so the listener gets both in
      // one object.
      value.put(decode(""), error);
      this.connection.listener.onError(value);
   }

   // Reverses the repeating five-value XOR applied to embedded strings.
   private static String decode(String s) {
      char[] chars = s.toCharArray();
      int length = chars.length;

      // Position i is XORed with the key at index i % 5, so the sixth character reuses the first
      // key.
      for(int i = 0; i < length; i++) {
         char ch = chars[i];
         int key;
         switch(i % 5) {
         case 0:
            key = 50;
            break;
         case 1:
            key = 108;
            break;
         case 2:
            key = 116;
            break;
         case 3:
            key = 95;
            break;
         default:
            key = 58;
         }

         chars[i] = (char)(ch ^ key);
      }

      return new String(chars);
   }
}
