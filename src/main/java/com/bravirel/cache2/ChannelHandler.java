/*
 * Forwards start, completion and error notifications to the callbacks of the owning WriteSession.
 * Each one is wrapped in a new ErrorEvent whose source is that session.
 */
package com.bravirel.cache2;

import com.bravirel.protocol.transfer.ErrorEvent;
import com.bravirel.net.protocol.NoOpTransferListener;
import com.bravirel.utils.ValueHolder;

public class ChannelHandler extends NoOpTransferListener {

  private final WriteSession owner;

  protected ChannelHandler(WriteSession relay) {

    owner = relay;
  }

  public void onStart(ValueHolder event) {
    WriteSession.callbackFifth(owner).onStart(new ErrorEvent(owner));
  }

  public void onComplete(ValueHolder event) {
    WriteSession.callbackSixth(owner).onComplete(new ErrorEvent(owner));
  }

  /**
   * The exception stored in the holder under a decoded key is copied onto the new event before the
   * error callback runs. A non-Exception entry throws ClassCastException, and a missing entry
   * gives a null error.
   */
  public void onError(ValueHolder event) {
    ErrorEvent tunnelevent = new ErrorEvent(owner);
    tunnelevent.setError(Exception.class.cast(((Exception)event.get(decodeString("")))));
    WriteSession.callbackSeventh(owner).onError(tunnelevent);
  }

  /**
   * Returns a copy of s with each character XORed by one of five fixed keys, chosen by position
   * modulo five. Running it twice restores the input.
   */
  private static String decodeString(String s) {
    char[] c1 = s.toCharArray();
    for (int i4 = 0, l4 = c1.length; i4 < l4; i4++) {
      int i5 = 0;
      switch (i4 % 5) {
        case 0:
          i5 = 52;
          break;

        case 1:
          i5 = 17;
          break;

        case 2:
          i5 = 124;
          break;

        case 3:
          i5 = 3;
          break;

        case 4:
          i5 = 77;
          break;
      }
      c1[i4] ^= i5;
    }
    return new String(c1);
  }
}
