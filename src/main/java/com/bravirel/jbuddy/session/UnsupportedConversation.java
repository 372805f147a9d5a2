/*
 * A ChatSession that declares ConversationSink but refuses the operation: its constructors only
 * pass their arguments to ChatSession, and rejectWithError always fails.
 */
package com.bravirel.jbuddy.session;

import com.bravirel.jbuddy.Account;
import com.bravirel.jbuddy.feature.ConversationSink;
import com.bravirel.messaging.Transport;

import java.io.IOException;

public class UnsupportedConversation
  extends ChatSession
  implements ConversationSink
{
  public UnsupportedConversation(Account account, String host, String userId)
  {
    super(account, host, userId);
  }

  public UnsupportedConversation(Account account, String host, String userId, int port)
  {
    super(account, host, userId, port);
  }

  public UnsupportedConversation(Account account, Transport transport)
  {
    super(account, transport);
  }

  public UnsupportedConversation(Account account, Transport transport, int keepAliveTime)
  {
    super(account, transport, keepAliveTime);
  }

  /**
   * The error argument is ignored; every call throws an IOException carrying the fixed
   * unsupportedMessage set in the static initializer.
   */
  public void rejectWithError(String error)
    throws IOException
  {
    throw new IOException(unsupportedMessage);
  }
  private static String unsupportedMessage;

  static
  {
    unsupportedMessage = "";
  }
}
