/*
 * Deletes a named group from the session's buddy list, returning false when the group lookup
 * throws an AccException.
 */
package com.bravirel.jbuddy.buddyaction;

import com.aol.acc.AccBuddyList;
import com.aol.acc.AccException;
import com.aol.acc.AccGroup;

class RemoveGroup extends BuddyTask {
   RemoveGroup(Client client, String groupName) {
      super(client);
      this.groupName = groupName;
   }

   public boolean run() throws Exception {
      AccBuddyList buddyList = accSession.getBuddyList();
      AccGroup group;
      try {
         group = buddyList.getGroupByName(this.groupName);
      } catch (AccException e) {
         return false;
      }

      // Groups are removed by position, which is read from the list right before the removal.
      buddyList.removeGroup(buddyList.getGroupPosition(group));
      return true;
   }

   String groupName;
}
