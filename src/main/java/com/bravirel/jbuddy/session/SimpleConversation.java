/*
 * A ChatSession that also declares ChatHandler. Each of its four constructors only passes its
 * arguments to the matching ChatSession constructor, taking either a host and user id with an
 * optional port, or a Transport with an optional keep-alive time.
 */
package com.bravirel.jbuddy.session;

import com.bravirel.jbuddy.Account;
import com.bravirel.jbuddy.handler.ChatHandler;
import com.bravirel.messaging.Transport;

public class SimpleConversation
  extends ChatSession
  implements ChatHandler
{
  public SimpleConversation(Account account, String host, String userId)
  {
    super(account, host, userId);
  }

  public SimpleConversation(Account account, String host, String userId, int port)
  {
    super(account, host, userId, port);
  }

  public SimpleConversation(Account account, Transport transport)
  {
    super(account, transport);
  }

  public SimpleConversation(Account account, Transport transport, int keepAliveTime)
  {
    super(account, transport, keepAliveTime);
  }
}
