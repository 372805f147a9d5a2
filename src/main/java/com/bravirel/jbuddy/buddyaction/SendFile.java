/*
 * Starts a transfer of fileName to recipient, with a description, through the session's file
 * transfer manager.
 */
package com.bravirel.jbuddy.buddyaction;

import com.aol.acc.AccFileXferFlags;
import com.aol.acc.AccFileXferSession;

class SendFile extends BuddyTask {
   SendFile(Client client, String recipient, String fileName, String description) {
      super(client);
      this.recipient = recipient;
      this.fileName = fileName;
      this.description = description;
   }

   public boolean run() throws Exception {
      // Flags are built from the integer 0 via intToEnum. The returned transfer session stays in
      // transfer after run.
      this.transfer = accSession.getFileXferManager().send(this.recipient, this.fileName, this.description, AccFileXferFlags.intToEnum(0));
      return true;
   }

   String recipient;
   String fileName;
   String description;
   AccFileXferSession transfer;
}
