package com.bravirel.mailbox;

import java.io.IOException;

/**
 * Listens for asynchronous responses to requests made by the client.
 * 
 */
public interface ResponseListener {

  /**
   * Notifies the listener that a connection with a server has occurred.
   * 
   * @param connection The Mailbox client that connected to the server.
   */
  void onConnect(MailClient connection);

  void onResult(MailClient connection, ReplyData reply);

  /**
   * Notifies the listener of a text response.
   * 
   * @param connection The Mailbox client that received the response.
   * @param text The response text.
   */
  void onText(MailClient connection, String text);

  /**
   * Notifies the listener of a notice.
   * 
   * @param connection The Mailbox client that received the response.
   * @param text The response text.
   */
  void onNotice(MailClient connection, String text);

  /**
   * Notifies the listener of a text response with reply data.
   * 
   * @param connection The Mailbox client that received the response.
   * @param text The response text.
   * @param reply The reply data attached to the response.
   */
  void onTextResult(MailClient connection, String text, ReplyData reply);

  void onError(MailClient connection, String error);

  /**
   * Notifies the listener of a notice with reply data.
   * 
   * @param connection The Mailbox client that received the response.
   * @param text The response text.
   * @param reply The reply data attached to the response.
   */
  void onNoticeResult(MailClient connection, String text, ReplyData reply);

  /**
   * Notifies the listener of a numeric reply code.
   * 
   * @param connection The Mailbox client that received the response.
   * @param code The numeric value that was received for the response.
   */
  void onCode(MailClient connection, int code);

  /**
   * Notifies the listener of a numeric notice code.
   * 
   * @param connection The Mailbox client that received the response.
   * @param code The numeric value that was received for the response.
   */
  void onCodeNotice(MailClient connection, int code);

  /**
   * Notifies the listener of a numeric reply code with reply data.
   * 
   * @param connection The Mailbox client that received the response.
   * @param code The numeric value that was received for the response.
   * @param reply The reply data attached to the response.
   */
  void onCodeResult(MailClient connection, int code, ReplyData reply);

  void onWarning(MailClient connection, String error);

  /**
   * Notifies the listener of a warning with reply data.
   * 
   * @param connection The Mailbox client that received the response.
   * @param text The warning text.
   * @param reply The reply data attached to the response.
   */
  void onWarningResult(MailClient connection, String text, ReplyData reply);

  /**
   * Notifies the listener of an I/O failure.
   * 
   * @param connection The Mailbox client that received the response.
   * @param error The error that occurred.
   */
  void onFailure(MailClient connection, IOException error);

  /**
   * Notifies the listener that the connection was closed.
   * 
   * @param connection The Mailbox client that received the response.
   */
  void onClose(MailClient connection);

}
