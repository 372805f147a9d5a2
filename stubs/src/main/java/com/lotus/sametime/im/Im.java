// Stands in for the Sametime Java toolkit (not served by any registry): only what net/listener calls.
package com.lotus.sametime.im;

import com.lotus.sametime.core.types.STUser;

// A conversation with one partner; open() asks the partner's session to take it
public abstract class Im
{
  public abstract void addImListener(ImListener listener);
  public abstract void removeImListener(ImListener listener);
  public abstract void open();
  public abstract boolean isOpen();
  public abstract void close(int reason);
  public abstract void sendData(boolean encrypted, int dataType, int dataSubType, byte[] data);
  public abstract void sendText(boolean encrypted, String text);
  public abstract STUser getPartner();
  public abstract int getType();
}
