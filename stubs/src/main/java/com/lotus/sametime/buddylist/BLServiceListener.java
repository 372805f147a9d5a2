// Stands in for the Sametime Java toolkit (not served by any registry): only what net/listener calls.
package com.lotus.sametime.buddylist;

public interface BLServiceListener
{
  public void blOverflowed(BLEvent event);
  public void blRetrieveFailed(BLEvent event);
  public void blRetrieveSucceeded(BLEvent event);
  public void blUpdated(BLEvent event);
  public void blSetSucceeded(BLEvent event);
  public void blSetFailed(BLEvent event);
  public void serviceAvailable(BLEvent event);
  public void serviceUnavailable(BLEvent event);
}
