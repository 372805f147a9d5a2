// Stands in for the Sametime Java toolkit (not served by any registry): only what net/listener calls.
package com.lotus.sametime.buddylist;

// The buddy list kept for the signed-on user; answers come as BLServiceListener events
public interface BLService
{
  public void addBLServiceListener(BLServiceListener listener);
  public void setBuddyList(BL bl);
  public void getBuddyList();
}
