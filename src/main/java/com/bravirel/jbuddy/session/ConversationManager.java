/*
 * Creates and looks up the Conversation objects for one ChatSession. Incoming sessions go through
 * openConversation, which builds the conversation, a buddy record for the sender and a parsed
 * Message before passing them to openIncoming. Ids are normalized to lowercase letters and digits,
 * and new names come from random digit strings that are retried until one is unused.
 */
package com.bravirel.jbuddy.session;

import com.bravirel.jbuddy.BuddyRecord;
import com.bravirel.jbuddy.conversation.BuddySource;
import com.bravirel.jbuddy.conversation.ConversationGroup;
import com.bravirel.jbuddy.html.Message;
import com.bravirel.jbuddy.html.MessageParser;

import java.io.StringReader;
import java.util.Random;

class ConversationManager 
  extends ConversationGroup
{
  ChatSession session;

  public ConversationManager(ChatSession s)
  {
    super(s);
    session = s;
  }

  public BuddySource createConversation()
  {
    return new Conversation(this);
  }

  public String encodeName(String name)
  {
    return BuddyIdCodec.encode(name);
  }

  /**
   * Keeps only letters, lowercased, and digits, so "Bob_99" becomes "bob99". When the result is
   * empty or starts with a digit, as "42x" does, idPrefix is put in front.
   */
  public String normalizeId(String id)
  {
    int size = id.length();
    StringBuffer out = new StringBuffer(size);

    for (int i = 0; i < size; i++)
    {
      char ch = id.charAt(i);

      if (Character.isLetter(ch))
      {
        out.append(Character.toLowerCase(ch));
        continue;
      }
      if (Character.isDigit(ch))
      {
        out.append(ch);
        continue;
      }
    }
    String outId = out.toString();
    if (outId.length() == 0 || !Character.isLetter(outId.charAt(0)))
    {
      // Prefix ids that do not start with a letter
      outId = idPrefix + outId;
    }
    return outId;
  }

  synchronized String newUniqueId()
  {
    while (true)
    {
      String guess = generateId();
      if (isNameInUse(guess) == false)
        return guess;
    }
  }

  Conversation findConversation(String conversationId)
  {
    BuddySource[] conversations = getConversations();

    // A linear scan that returns the first match; conversations whose conversationId is still null
    // never match.
    for (int i = 0; i < conversations.length; i++)
    {
      Conversation c = (Conversation) conversations[i];

      if (conversationId.equals(c.conversationId))
        return c;
    }
    return null;
  }

  void openConversation(String conversationId, String hisId,
                        String text, String fromId)
  {
    Conversation c = new Conversation(this, hisId, conversationId);
    String encodedBuddyId = BuddyIdCodec.encode(fromId);
    BuddyRecord br = new BuddyRecord(session, encodedBuddyId);
    br.setAlias(fromId);
    Message m = new Message();
    try
    {
      // A parse failure is ignored, and whatever the Message holds afterwards is still passed to
      // openIncoming.
      MessageParser.getInstance().parse(m, new StringReader(text));
    }
    catch (Exception e) {}
    openIncoming(c, br, m.toString());
  }

  private static String generateId()
  {
    synchronized (random)
    {
      StringBuffer idbuf = new StringBuffer(24);
      idbuf.append(idPrefix);

      // Twenty random digits are drawn, and a zero is dropped only while the buffer is still
      // empty, so the result holds the prefix plus at most twenty digits.
      for (int i = 0; i < 20; i++)
      {
	int n = random.nextInt(10);

	if (n > 0 || idbuf.length() > 0)
	  idbuf.append(Character.forDigit(n, 10));
      }
      return idbuf.toString();
    }
  }

  private static String idPrefix = "";

  private static Random random = new Random();
}
