/*
 * Implements every callback it declares with an empty body, so a session given this listener runs
 * its event paths with no side effects. Subclasses can override just the callbacks they need and
 * inherit silent handling for the rest. No arguments are read or kept, so passing null or large
 * payloads costs nothing here.
 */
package com.bravirel.protocol2;

import com.bravirel.utils.ValueHolder;
import java.io.IOException;

public class NullSessionListener implements OscarSessionListener {
   public void onDataReceived(ValueHolder data) {
   }

   /**
    * LinkPacketHandler sends code 7 raw packets here; this listener drops them.
    */
   public void onRawPacket(OscarSession connection, String sender, int len, byte[] data) {
   }

   /**
    * LinkPacketHandler sends flag 7 control packets here; this listener drops them.
    */
   public void onControlPacket(OscarSession connection, MessageSink input) {
   }

   public void onPresenceChanged(OscarSession connection, LeafEntry entry, Context node) {
   }

   public void onModeChanged(OscarSession connection, DirectoryNode node, Context ctx) {
   }

   public void onEntryUpdated(OscarSession connection, AccountInfo message, MessageBody peer, FeatureFlags permissions) {
   }

   public void onNamedEntryUpdated(OscarSession connection, String name, MessageBody peer, FeatureFlags permissions, MessageSink input) {
   }

   public void onNamedEntry(OscarSession connection, String name, MessageBody body, FeatureFlags parms) {
   }

   public void onNamedNotice(OscarSession connection, String name, AccessMode modeChanged) {
   }

   public void onAckReceived(OscarSession connection, AccountInfo message, Record record, FeatureFlags flags) {
   }

   public void onNamedAck(OscarSession connection, String name, Record entry, FeatureFlags permissions, MessageSink input) {
   }

   public void onNamedAckBasic(OscarSession connection, String name, Record record, FeatureFlags permissions) {
   }

   public void onReceipt(OscarSession connection, AccountInfo message, MimeText ranges) {
   }

   public void onBatch(OscarSession connection, AccountInfo message, Uuid[] entries) {
   }

   public void onReceiptDone(OscarSession connection, AccountInfo message, MimeText range) {
   }

   public void onNamedControl(OscarSession connection, String name, MessageSink input) {
   }

   /**
    * Errors are discarded, so with this listener no failure is reported anywhere.
    */
   public void onError(OscarSession connection, IOException error) {
   }

   public void onOpened(OscarSession connection) {
   }

   public void onFrameReceived(OscarSession connection, NamedLevel channel) {
   }

   public void onTrailerReceived(OscarSession connection, RequestMessage entry) {
   }

   /**
    * LinkMessageReceiver forwards flagged messages here; with this listener they have no effect,
    * whatever saveToDb says.
    */
   public void onFlagChanged(OscarSession connection, AccountInfo message, boolean saveToDb) {
   }
}
