/*
 * Adapts connection events into calls on ChatSession. Events tied to one conversation are routed
 * to the Conversation that the session's ConversationManager finds for the id, and are dropped
 * when none matches. Every other event is handed unchanged to the matching handle method on the
 * session, and onNoop does nothing. No method uses the ClientConnection argument it receives.
 */
package com.bravirel.jbuddy.session;

import com.bravirel.client.event.ClientConnection;
import com.bravirel.client.event.ConnectionListener;
import com.bravirel.client.event.Details;
import com.bravirel.client.event.ListType;
import com.bravirel.client.event.Notice;
import com.bravirel.client.event.Payload;
import com.bravirel.client.event.UserInfo;

import java.util.List;

class ConversationListener
  implements ConnectionListener
{
  ChatSession session;

  ConversationListener(ChatSession s)
  {
    session = s;
  }

  public void onParticipantsAdded(ClientConnection b, String id, List buddies)
  {
    session.handleParticipantsAdded(id, buddies);
  }

  public void onParticipantsRemoved(ClientConnection b, String id, List buddies)
  {
    session.handleParticipantsRemoved(id, buddies);
  }

  public void onStatusChanged(ClientConnection b, String id, String newStatus)
  {
    session.handleStatusChanged(id, newStatus);
  }

  /**
   * An action from the other party becomes a SessionRequest fired by the matching conversation.
   */
  public void onActionReceived(ClientConnection b, String id, String hisId, String text)
  {
    Conversation c = session.conversations.findConversation(id);

    if (c != null)
      c.sendRequest(hisId, text);
  }

  public void onSessionUpdate(ClientConnection b, String id, 
			      String hisId, String text, String fromHisId)
  {
    // No lookup happens here, because openConversation always builds a new Conversation for the
    // update.
    session.conversations.openConversation(id, hisId, text, fromHisId);
  }

  public void onConversationActivated(ClientConnection b, String id, String hisId)
  {
    // Unlike the other handlers, this finds the conversation by the other party's id through
    // getConversation rather than by conversation id, and activate then stores id in it.
    Conversation c = (Conversation) session.conversations.getConversation(hisId);

    if (c != null)
      c.activate(id, hisId);
  }

  public void onConversationLeft(ClientConnection b, String conversationId)
  {
    Conversation c = session.conversations.findConversation(conversationId);

    if (c != null)
      c.leave();
  }

  public void onConversationJoined(ClientConnection b, String id, 
				   boolean initial, List newParticipants)
  {
    // initial is passed through unchanged; Conversation.addParticipants adds the listed ids when
    // it is true and removes them when it is false.
    Conversation c = session.conversations.findConversation(id);

    if (c != null)
      c.addParticipants(initial, newParticipants);
  }

  public void onNotice(ClientConnection b, Notice notice)
  {
    session.handleNotice(notice);
  }

  public void onError(ClientConnection b, Exception ex)
  {
    session.handleError(ex);
  }

  public void onListUpdate(ClientConnection b, ListType type, List ids)
  {
    session.handleListUpdate(type, ids);
  }

  public void onInfo(ClientConnection b, UserInfo info)
  {
    session.handleInfo(info);
  }

  public void onNoop(ClientConnection b, String id)
  {
  }

  public void onResult(ClientConnection b, int code, String msg, boolean startAuth)
  {
    session.handleResult(code, msg, startAuth);
  }

  public void onFlag(ClientConnection b, String flag, String value, boolean old)
  {
    session.handleFlag(flag, value, old);
  }

  public void onDetails(ClientConnection b, String name, Details data)
  {
    session.handleDetails(name, data);
  }

  public void onToggle(String name, boolean value)
  {
    session.handleToggle(name, value);
  }

  public void onPayload(ClientConnection b, String name, Payload data)
  {
    session.handlePayload(name, data);
  }

  public void onClosed(ClientConnection b, String msg)
  {
    session.handleClosed(msg);
  }
}
