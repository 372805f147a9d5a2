/*
 * Turns session lifecycle events into ReadSession callbacks. Opening and closing go to the first
 * and second callbacks. A connection hands the source session's socket to the reader and then
 * reports resume. Failures reach the fourth callback as an ErrorEvent.
 */
package com.bravirel.cache2;

import com.bravirel.protocol.transfer.ErrorEvent;
import com.bravirel.utils.ValueHolder;
import java.io.IOException;

public class ControllerListener extends ListenerAdapter {

  private final ReadSession owner;

  protected ControllerListener(ReadSession relay) {

    owner = relay;
  }

  public void onOpened(ValueHolder event) {
    ReadSession.callbackFirst(owner).onOpen(new ErrorEvent(owner));
  }

  public void onClosed(ValueHolder event) {
    ReadSession.callbackSecond(owner).onCancel(new ErrorEvent(owner));
  }

  /**
   * First sets the reader's port from the source's attempt count, then connects the reader over
   * the source's socket. Resume is reported only if both steps succeed. On IOException the trace
   * is printed, the error goes to the fourth callback, and the early return skips resume.
   */
  public void onConnected(ValueHolder event) {
    try {
      ReadSession.readerOf(owner).setPort(ReadSession.sourceOf(owner).getAttempts());
      ReadSession.readerOf(owner).connect(ReadSession.sourceOf(owner).getSocket());
    } catch (IOException ioexception) {
      ioexception.printStackTrace();
      ErrorEvent tunnelevent = new ErrorEvent(owner);
      tunnelevent.setError(ioexception);
      ReadSession.callbackFourth(owner).onError(tunnelevent);
      return;
    }   
    ReadSession.callbackThird(owner).onResume(new ErrorEvent(owner));
  }

  public void onFailed(ValueHolder event) {
    ErrorEvent tunnelevent = new ErrorEvent(owner);
    // The holder carries the failure under a decoded key, and the value is cast to Exception. A
    // missing entry leaves the event's error null.
    tunnelevent.setError((Exception)event.get(decodeString("")));
    ReadSession.callbackFourth(owner).onError(tunnelevent);
  }

  /**
   * XORs each character with one of five fixed keys, cycling by position. The same call reverses
   * itself.
   */
  private static String decodeString(String s) {
    char[] c1 = s.toCharArray();
    for (int i4 = 0, l4 = c1.length; i4 < l4; i4++) {
      int i5 = 0;
      switch (i4 % 5) {
        case 0:
          i5 = 68;
          break;

        case 1:
          i5 = 49;
          break;

        case 2:
          i5 = 90;
          break;

        case 3:
          i5 = 22;
          break;

        case 4:
          i5 = 21;
          break;
      }
      c1[i4] ^= i5;
    }
    return new String(c1);
  }
};
