/*
 * Turns the events of a WriteSession's connection into calls on the listeners that WriteSession
 * returns for that session. It handles four events: opened, closed, connected and failed. A
 * connected event first passes the source's socket to the session's writer. Only if that succeeds
 * are listeners told to resume; if it fails, they get an error.
 */
package com.bravirel.cache2;

import com.bravirel.protocol.transfer.ErrorEvent;
import com.bravirel.utils.ValueHolder;
import java.io.IOException;

public class ChannelListener extends ListenerAdapter {

  /**
   * The session whose source, writer and listeners every handler reads through WriteSession's
   * static accessors.
   */
  private final WriteSession owner;

  protected ChannelListener(WriteSession relay) {

    owner = relay;
  }

  public void onOpened(ValueHolder event) {
    WriteSession.callbackFirst(owner).onOpen(new ErrorEvent(owner));
  }

  public void onClosed(ValueHolder event) {
    WriteSession.callbackSecond(owner).onCancel(new ErrorEvent(owner));
  }

  public void onConnected(ValueHolder event) {
    try {
      // The writer's port is set from the source's attempt count before it connects to the
      // source's socket; if either step throws, onError is called in place of onResume.
      WriteSession.writerOf(owner).setPort(WriteSession.sourceOf(owner).getAttempts());
      WriteSession.writerOf(owner).connect(WriteSession.sourceOf(owner).getSocket());
    } catch (IOException ioexception) {
      ioexception.printStackTrace();
      ErrorEvent tunnelevent = new ErrorEvent(owner);
      tunnelevent.setError(ioexception);
      WriteSession.callbackFourth(owner).onError(tunnelevent);
      return;
    }
    WriteSession.callbackThird(owner).onResume(new ErrorEvent(owner));
  }

  public void onFailed(ValueHolder event) {
    ErrorEvent tunnelevent = new ErrorEvent(owner);
    // The failure's exception is read from the event under a key built by decodeString and passed
    // on unchanged as the error.
    tunnelevent.setError((Exception)event.get(decodeString("")));
    WriteSession.callbackFourth(owner).onError(tunnelevent);
  }

  /**
   * XORs each character with a key value that repeats every five positions, so applying it twice
   * gives back the input.
   */
  private static String decodeString(String s) {
    char[] c1 = s.toCharArray();
    for (int i4 = 0, l4 = c1.length; i4 < l4; i4++) {
      int i5 = 0;
      switch (i4 % 5) {
        case 0:
          i5 = 119;
          break;

        case 1:
          i5 = 105;
          break;

        case 2:
          i5 = 112;
          break;

        case 3:
          i5 = 38;
          break;

        case 4:
          i5 = 69;
          break;
      }
      c1[i4] ^= i5;
    }
    return new String(c1);
  }
}
