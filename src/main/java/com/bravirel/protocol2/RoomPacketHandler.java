/*
 * Adds id-message handling to link packet handling, reporting each id to the room's channel
 * listener as a value change.
 */
package com.bravirel.protocol2;

class RoomPacketHandler extends LinkPacketHandler {
   private final SecureConnection room;

   RoomPacketHandler(SecureConnection room) {
      super(room);
      this.room = room;
   }

   void onIdMessage(int personId, AccountInfo message) {
      // Id 35 becomes 3.5; if the stored value is 2.0, delta is 1.5, and 3.5 is stored before the
      // listener is called.
      float currentValue = (float)personId / 10.0F;
      float delta = currentValue - SecureConnection.lastPositionOf(this.room);
      SecureConnection.setLastPosition(this.room, currentValue);
      SecureConnection.channelListener(this.room).onValueChanged(this.room, message, delta);
   }
}
