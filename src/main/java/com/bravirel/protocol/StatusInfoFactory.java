/*
 * Builds StatusInfo records as ChatMessage objects attributed to the session's user id. Whether a
 * record is built depends on the type, on AbstractTracker.abortFlag and on the session version.
 * The public constructor always throws, so only the static createStatus is usable.
 */
package com.bravirel.protocol;

public final class StatusInfoFactory
{
  // Constructors

  public StatusInfoFactory() throws InstantiationException
  {
    throw new InstantiationException(decryptString(TEXT_1));
  }

  // Public methods

  public static StatusInfo createStatus (int type, AccountSession session, String text, String title) throws Exception
  {
    // abortFlag is read once, so every branch below sees the same value.
    final int abort = AbstractTracker.abortFlag;
    // A null session or null text returns null before the type is examined.
    if ((session == null) || (text == null))
      return null;
    else
      switch (type)
      {
        // With abortFlag 0, these seven types always produce a message; with a nonzero flag they
        // always yield null.
        case StatusInfo.STATUS_BUSY:
        case StatusInfo.STATUS_IDLE:
        case StatusInfo.STATUS_CODE_FIVE:
        case StatusInfo.STATUS_CODE_SIX:
        case StatusInfo.STATUS_CODE_SEVEN:
        case StatusInfo.STATUS_CODE_98:
        case StatusInfo.STATUS_CODE_99:
        {
          if (abort != 0)
            return null;
          else
            return new ChatMessage(type, session.getUserId(), text, title);
        }
        // Offline is refused only when abortFlag is nonzero and the version is 1 or lower; for
        // example, version 1 with abortFlag 0 still yields a message.
        case StatusInfo.STATUS_OFFLINE:
        {
          if ((abort != 0) && (session.getVersion() <= 1))
            return null;
          else
            return new ChatMessage(type, session.getUserId(), text, title);
        }
        // Away requires version 2 or higher whatever abortFlag is.
        case StatusInfo.STATUS_AWAY:
        {
          if (session.getVersion() <= 1)
            return null;
          else
            return new ChatMessage(type, session.getUserId(), text, title);
        }
        // Online always builds when abortFlag is 0; otherwise it follows the same version rule as
        // away.
        case StatusInfo.STATUS_ONLINE:
        {
          if (abort == 0)
            return new ChatMessage(type, session.getUserId(), text, title);
          else
          {
            if (session.getVersion() <= 1)
              return null;
            else
              return new ChatMessage(type, session.getUserId(), text, title);
          }
        }
        default:
          // STATUS_MOBILE (20), STATUS_CODE_FOUR (4) and any code outside the constants reach this
          // branch and yield null.
          return null;
      }    
  }
  
  // Private methods

  // Decodes a string obfuscated with a five-value repeating XOR key
  private static String decryptString(String value)
  {
    // The key cycles with the index: 54, 123, 111, 47 and 44, then back to 54 at index 5.
    char[] chars = value.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 54;
          break;
        case 1:
          key = 123;
          break;
        case 2:
          key = 111;
          break;
        case 3:
          key = 47;
          break;
        default:
          key = 44;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars);
  }

  // Constants

  private final static String TEXT_1 = "";
}
