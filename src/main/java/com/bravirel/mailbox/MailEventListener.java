package com.bravirel.mailbox;

import com.bravirel.utils.ValueHolder;
import java.io.IOException;

/**
 * Receives the events of a mail session.
 */
public interface MailEventListener {

  /**
   * Notifies the listener of a client event.
   * 
   * @param client The client the event is about.
   */
  void onClientEvent(ValueHolder client);

  /**
   * Notifies the listener of a raw data block.
   * 
   * @param session The mail session the data belongs to.
   * @param origin The name of the origin of the data.
   * @param direction The direction of the data.
   * @param data The raw data block.
   */
  void onRawData(MailSession session, String origin, int direction, byte[] data);

  /**
   * Notifies the listener of a server status.
   * 
   * @param session The mail session the status belongs to.
   * @param status The status that was received.
   */
  void onStatus(MailSession session, ServerStatus status);

  /**
   * Notifies the listener of a change to a message.
   * 
   * @param session The mail session the message belongs to.
   * @param message The message that changed.
   * @param style The style of the change.
   */
  void onMessageUpdate(MailSession session, ChannelEntry message, Style style);

  /**
   * Notifies the listener of a change to a folder.
   * 
   * @param session The mail session the folder belongs to.
   * @param folder The folder that changed.
   * @param change The style of the change.
   */
  void onFolderUpdate(MailSession session, FolderEntry folder, Style change);

  void onItemFetch(MailSession session, Vector2 id, Fetch fetch, Filter key);

  void onNamedItemFetch(MailSession session, String resource, Fetch fetch,
      Filter key, ServerStatus status);

  void onNamedFetch(MailSession session, String resource, Fetch fetch, Filter key);

  void onTextReply(MailSession session, String requestName, TextReply client);

  void onItemStore(MailSession session, Vector2 id, Store store, Filter key);

  void onNamedItemStore(MailSession session, String resource, Store store,
      Filter key, ServerStatus status);

  void onNamedStore(MailSession session, String resource, Store fetch,
      Filter key);

  void onItemList(MailSession session, Vector2 id, ItemList entry);

  void onItemSet(MailSession session, Vector2 id, ItemSetting[] entry);

  void onItemListEnd(MailSession session, Vector2 id, ItemList entry);

  void onNamedStatus(MailSession session, String resource, ServerStatus status);

  /**
   * Notifies the listener of an I/O error.
   * 
   * @param session The mail session the error occurred on.
   * @param error The error that occurred.
   */
  void onIoError(MailSession session, IOException error);

  /**
   * Notifies the listener that the session was closed.
   * 
   * @param session The mail session that was closed.
   */
  void onClosed(MailSession session);

  void onNotify(MailSession session, ConnectEvent connection);

  void onAlert(MailSession session, DataEvent event);

  void onItemFlag(MailSession session, Vector2 item, boolean checking);

  void onNumbered(int numbered, NumberedReply targetId);

}
