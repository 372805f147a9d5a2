/*
 * Routes packets for one session: messages apply a login response, and only code or flags 7 reach
 * the event listener, as raw or control packets. Other values are dropped.
 */
package com.bravirel.protocol2;

class LinkPacketHandler extends ClientPacketHandler {
   private final OscarSession link;

   LinkPacketHandler(OscarSession link) {
      // Passing the same session to the superclass makes its ack and entry handling act on this
      // session.
      super(link);
      this.link = link;
   }

   void onMessage(AccountInfo message) {
      this.link.applyLoginResponse(message);
   }

   void onTextPacket(int code, String senderId, int payloadSize, byte[] payload) {
      switch(code) {
      case 7:
         this.link.eventListener.onRawPacket(this.link, senderId, payloadSize, payload);
      }

   }

   void onTypedPacket(int flags, MessageSink input) {
      switch(flags) {
      case 7:
         this.link.eventListener.onControlPacket(this.link, input);
      default:
      }
   }
}
