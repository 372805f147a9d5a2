/*
 * Passes instant-message events from the Sametime library to the owning SametimeSession: data and
 * text go to the session's static handlers, while open and close keep the session's map of open
 * Ims, keyed by partner id. Each change to the map is made under the map's monitor, and each
 * opened or failed Im is notified so that a thread waiting on that Im object can resume. A failed
 * open whose reason has the top bit set is also reported as an event carrying the partner id and
 * the described code.
 */
package com.bravirel.net.listener;

import com.lotus.sametime.im.Im;
import com.lotus.sametime.im.ImAdapter;
import com.lotus.sametime.im.ImEvent;
import com.bravirel.protocol.AccountSession;

public class ImSessionListener extends ImAdapter 
{
  // Constructors

  protected ImSessionListener(SametimeSession session)
  {
    owner = session;
  }

  // Public methods

  public void dataReceived(ImEvent event)
  {
    SametimeSession.onImData(owner, event.getIm(), event.getDataType(), event.getDataSubType(), event.getData());
  }

  public void imClosed(ImEvent event)
  {
    synchronized (SametimeSession.getImSessions(owner))
    {
      Im im = event.getIm();
      String id = SametimeSession.idOf(im.getPartner());
      // The session's listener is detached from the Im before its id is dropped from the map, so
      // the closed Im no longer feeds this session.
      im.removeImListener(SametimeSession.getImListener(owner));
      SametimeSession.getImSessions(owner).remove(id);
    }
  }

  public void imOpened(ImEvent event)
  {
    synchronized (SametimeSession.getImSessions(owner))
    {
      Im im = event.getIm();
      String id = SametimeSession.idOf(im.getPartner());
      SametimeSession.getImSessions(owner).put(id, im);
      // The Im is put in the map before notify, so a thread woken on it finds the entry already
      // present.
      synchronized (im)
      {
        im.notify();
      }
    }
  }

  public void openImFailed(ImEvent event)
  {
    Im im = event.getIm();
    int reason = event.getReason();
    if ((reason & 0x80000000) != 0)
    {
      String id = SametimeSession.idOf(im.getPartner());
      String message = decryptString(TEXT_1) + id + decryptString(TEXT_2) + SametimeSession.describeCode(reason);
      SametimeSession.fireEvent(owner, AccountSession.MODE_NINETY_NINE, message);
    }
    // Notified whether or not an event was raised, so a thread waiting for this open is not left
    // blocked after a failure.
    synchronized (im)
    {
      im.notify();
    }
  }

  public void textReceived(ImEvent event)
  {
    SametimeSession.onImText(owner, event.getIm(), event.getText());
  }

  // Private methods

  // Decodes a string obfuscated with a five-value repeating XOR key
  private static String decryptString(String value)
  {
    // Each char is XORed with a key picked by its index modulo 5, so the key pattern repeats every
    // five chars and applying the method twice returns the input.
    char[] chars = value.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 3;
          break;
        case 1:
          key = 56;
          break;
        case 2:
          key = 120;
          break;
        case 3:
          key = 61;
          break;
        default:
          key = 68;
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
  private final static String TEXT_2 = "";
}
