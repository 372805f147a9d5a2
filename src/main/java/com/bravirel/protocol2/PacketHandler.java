/*
 * Base packet callbacks with empty bodies. ClientPacketHandler, LinkPacketHandler and
 * RoomPacketHandler override some of them, and any not overridden discard their input.
 */
package com.bravirel.protocol2;

class PacketHandler {
   void onTextPacket(int code, String senderId, int payloadSize, byte[] payload) {
   }

   void onTypedPacket(int flags, MessageSink input) {
   }

   void onMessage(AccountInfo message) {
   }

   void onAckIds(int[] ids) {
   }

   void onEntries(Bounds[] buckets) {
   }

   void onIdMessage(int id, AccountInfo message) {
   }
}
