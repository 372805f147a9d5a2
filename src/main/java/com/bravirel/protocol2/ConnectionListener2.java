package com.bravirel.protocol2;

import com.bravirel.utils.ValueHolder;
import java.io.IOException;

/**
 * Receives the events of an OSCAR session.
 */
public interface ConnectionListener2 {
   public void onDataReceived(ValueHolder data);
   public void onRawPacket(Connection3 connection, String sender, int len, byte[] data);
   public void onControlPacket(Connection3 connection, MessageSink input);
   public void onPresenceChanged(Connection3 connection, LeafEntry entry, Context node);
   public void onModeChanged(Connection3 connection, DirectoryNode node, Context ctx);
   public void onEntryUpdated(Connection3 connection, AccountInfo message, Payload2 peer, FeatureFlags permissions);
   public void onNamedEntryUpdated(Connection3 connection, String name, Payload2 peer, FeatureFlags permissions, MessageSink input);
   public void onNamedEntry(Connection3 connection, String name, Payload2 body, FeatureFlags parms);
   public void onNamedNotice(Connection3 connection, String name, AccessMode modeChanged);
   public void onAckReceived(Connection3 connection, AccountInfo message, Record record, FeatureFlags flags);
   public void onNamedAck(Connection3 connection, String name, Record entry, FeatureFlags permissions, MessageSink input);
   public void onNamedAckBasic(Connection3 connection, String name, Record record, FeatureFlags permissions);
   public void onReceipt(Connection3 connection, AccountInfo message, Token2 ranges);
   public void onBatch(Connection3 connection, AccountInfo message, Uuid[] entries);
   public void onReceiptDone(Connection3 connection, AccountInfo message, Token2 range);
   public void onNamedControl(Connection3 connection, String name, MessageSink input);
   public void onError(Connection3 connection, IOException error);
   public void onOpened(Connection3 connection);
   public void onFrameReceived(Connection3 connection, NamedLevel channel);
   public void onTrailerReceived(Connection3 connection, RequestMessage entry);
   public void onFlagChanged(Connection3 connection, AccountInfo message, boolean saveToDb);
}
