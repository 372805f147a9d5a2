// Stands in for the Sametime Java toolkit (not served by any registry): only what net/listener calls.
package com.lotus.sametime.im;

import com.lotus.sametime.core.constants.EncLevel;
import com.lotus.sametime.core.types.STUser;

// IMs come in only of the types registered; each new incoming one is told to the ImServiceListeners
public interface InstantMessagingService
{
  public Im createIm(STUser partner, EncLevel encLevel, int type);
  public void addImServiceListener(ImServiceListener listener);
  public void registerImType(int type);
}
