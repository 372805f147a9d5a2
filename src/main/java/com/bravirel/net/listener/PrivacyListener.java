/*
 * Reports refused changes to the user's own privacy settings. When the Sametime community denies
 * such a change, the reason code is checked. For error codes, a message built from a fixed prefix
 * and SametimeSession.describeCode(reason) is emitted to the owning session with mode
 * MODE_NINETY_NINE.
 */
package com.bravirel.net.listener;

import com.lotus.sametime.community.MyPrivacyAdapter;
import com.lotus.sametime.community.MyPrivacyEvent;
import com.bravirel.protocol.AccountSession;

public class PrivacyListener extends MyPrivacyAdapter
{
  // Constructors

  protected PrivacyListener(SametimeSession session)
  {
    owner = session;
  }

  // Public methods

  public void changeMyPrivacyDenied(MyPrivacyEvent event)
  {
    int reason = event.getReason();
    // Only reasons with the top bit set, meaning negative ints such as 0x80000201, produce a
    // message; any other reason is ignored silently.
    if ((reason & 0x80000000) != 0)
    {
      String message = decryptString(TEXT_1) + SametimeSession.describeCode(reason);
      SametimeSession.emitEvent(owner, AccountSession.MODE_NINETY_NINE, message);
    }
  }

  // Private methods

  // Decodes a string obfuscated with a five-value repeating XOR key
  private static String decryptString(String value)
  {
    // The key cycles with the index: 44, 64, 82, 67 and 37, then back to 44 at index 5.
    char[] chars = value.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 44;
          break;
        case 1:
          key = 64;
          break;
        case 2:
          key = 82;
          break;
        case 3:
          key = 67;
          break;
        default:
          key = 37;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars);
  }

  // Instance data

  private final SametimeSession owner;

  // Constants

  private final static String TEXT_1 = "";
}
