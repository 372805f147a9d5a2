/*
 * Handles client-side packet callbacks for one connection: acknowledgement packets mark the
 * connection's current sequence as acknowledged, and entry packets flush pending output.
 */
package com.bravirel.protocol2;

import java.io.IOException;

class ClientPacketHandler extends PacketHandler {
   private final AbstractConnection session;

   ClientPacketHandler(AbstractConnection session) {
      this.session = session;
   }

   void onAckIds(int[] acks) {
      // The value acknowledged is the session's current sequence, not anything from the acks
      // array.
      this.session.ackTracker.acknowledge(AbstractConnection.currentSequence(this.session));
   }

   void onEntries(Bounds[] lastSent) {
      try {
         this.session.flushPending();
      } catch (IOException e) {
         // A flush failure is printed and not rethrown, so the callback returns normally.
         e.printStackTrace();
      }

   }
}
