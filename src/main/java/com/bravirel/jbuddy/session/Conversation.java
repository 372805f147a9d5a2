/*
 * Represents one chat conversation on the owning ChatSession's connection, identified there by
 * conversationId and holding its participants as buddies through BuddySource. Outgoing text is
 * wrapped in a Message, encoded by MessageCodec and sent with the conversation id, while incoming
 * messages of types 0 and 2 are passed on to the connection and other types are dropped.
 * ConversationListener drives the lifecycle: activate sets the id and fires opened and started,
 * addParticipants adds or removes buddies, and leave clears them and fires closed. Calls that use
 * the connection expect conversationId to have been set, either by the second constructor or by
 * activate.
 */
package com.bravirel.jbuddy.session;

import com.bravirel.jbuddy.IBuddy;
import com.bravirel.jbuddy.IMessage;
import com.bravirel.jbuddy.BuddyRecord;
import com.bravirel.jbuddy.SessionRequest;
import com.bravirel.jbuddy.conversation.BuddySource;
import com.bravirel.jbuddy.html.Message;
import com.bravirel.jbuddy.html.MessageCodec;
import com.bravirel.jbuddy.html.MessageParser;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

class Conversation
  extends BuddySource
{
  ConversationManager manager;
  ChatSession session;
  String name;
  String conversationId;
  boolean active;

  public Conversation(ConversationManager cm)
  {
    super(cm);
    manager = cm;
    // Caches the manager's session so that every connection call below goes through the same
    // ChatSession.
    session = manager.session;
  }

  public Conversation(ConversationManager cm, String n, String cid)
  {
    this(cm);
    name = n;
    conversationId = cid;
  }

  public String getName()
  {
    return name;
  }

  public void acceptText(String text)
    throws IOException
  {
  }

  public void sendMessage(String[] recipients, String text)
    throws IOException
  {
    checkOpen();
    Message m = new Message();
    m.setText(text);
    String ncml = MessageCodec.getInstance().encode(m);
    session.connection.sendMessage(conversationId, recipients, ncml);
  }

  protected void handleMessage(IMessage m)
    throws IOException
  {
    int style = m.getType();

    switch (style)
    {
    case 0 :
    case 2 :
      deliverMessage(m);
      break;
    }
  }

  public boolean isActive()
  {
    return active;
  }

  protected void disconnect()
    throws IOException
  {
    if (conversationId != null)
    {
      session.connection.leaveConversation(conversationId);
      fireChanged();
    }
  }

  /**
   * When initial is true, each id becomes a buddy whose alias is the raw id. When initial is
   * false, the same list is treated as ids to remove, so a later call never adds participants.
   */
  void addParticipants(boolean initial, List newParticipants)
  {
    if (initial)
    {      
      for (Iterator i = newParticipants.iterator(); i.hasNext();)
      {
        String id = (String) i.next();
        BuddyRecord br = createBuddy(id);
        br.setAlias(id);
        addBuddy((IBuddy) br);
      }
    }
    else
    {
      for (Iterator i = newParticipants.iterator(); i.hasNext();)
      {
        String id = (String) i.next();
        removeBuddy(id);
      }
    }
  }

  protected void changeNameOrDefault(String n)
    throws IOException
  {
    // A null or empty name is replaced by a fresh id from the manager that isNameInUse does not
    // report, so the command below never carries an empty name.
    if (n == null || n.length() == 0)
      n = manager.newUniqueId();

    setName(n);
  }

  protected void setName(String n)
    throws IOException
  {
    session.checkConnected();
    name = n;
    session.connection.sendCommand(4, n);
    fireChanged();
  }

  void sendRequest(String fromId, String text)
  {
    String hisId = buddyName(fromId);
    SessionRequest sr = SessionRequest.create(session, 0, hisId, fromId, text);
    sr.setSerializer(MessageParser.getInstance());
    fireRequest(sr);
  }

  /**
   * The conversation takes the given id and uses the other party's id as its name, and opened
   * fires before started.
   */
  void activate(String conversationId, String hisId)
  {
    this.conversationId = conversationId;
    name = hisId;
    active = true;

    fireOpened();
    fireStarted();
  }

  void leave()
  {
    clearBuddies();
    fireClosed("");
  }

  protected void deactivate()
  {
    // Without an id the conversation was never bound to the connection, so active stays unchanged
    // and nothing is suspended.
    if (conversationId != null)
    {
      active = false;

      try 
      {
        session.connection.suspendConversation(conversationId); 
      }
      catch (IOException e) 
      { 
      }
    }
  }

  private void deliverMessage(IMessage m)
    throws IOException
  {
    // Apply the embedded message, if any, before forwarding the text.

    try
    {
      Message nm = m.getHtmlMessage();
      if (nm != null)
        MessageCodec.getInstance().applyTo(nm, m);
    }
    catch (Exception e)
    {} // Failures here are ignored so the text is still forwarded
    session.connection.sendText(conversationId, m.getText());
  }
}
