/*
 * For each watched user in a status event, looks up the session's records for that user's id with
 * SametimeSession.recordsFor. Each record is then passed, together with the user's new status, to
 * SametimeSession.updateStatus.
 */
package com.bravirel.net.listener;

import com.lotus.sametime.awareness.STWatchedUser;
import com.lotus.sametime.awareness.StatusAdapter;
import com.lotus.sametime.awareness.StatusEvent;
import com.bravirel.protocol.TaggedRecord;

import java.util.Iterator;

// Applies the status changes of watched users to the matching entries of the session

public class UserStatusListener extends StatusAdapter
{
  // Constructors

  protected UserStatusListener(SametimeSession session)
  {
    owner = session;
  }

  // Public methods

  public void userStatusChanged(StatusEvent event)
  {
    // abortFlag is read once per event. When it is nonzero, processing stops after the first
    // record of the first user; for example, with three users of two records each, only one update
    // is made.
    final int abort = SametimeSession.abortFlag;
    STWatchedUser watchedUsers[] = event.getWatchedUsers();
    for (int i = 0; i < watchedUsers.length; i++)
    {
      STWatchedUser user = watchedUsers[i];
      String id = user.getId().getId();
      Iterator entries = SametimeSession.recordsFor(owner, id).iterator();
      while (entries.hasNext() == true)
      {
        TaggedRecord entry = (TaggedRecord)entries.next();
        SametimeSession.updateStatus(owner, entry, user.getStatus());
        if (abort != 0)
          break;
      }
      if (abort != 0)
        return;
    }
  }

  // Instance data

  private final SametimeSession owner;
}
