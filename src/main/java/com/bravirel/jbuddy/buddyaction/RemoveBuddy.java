/*
 * Removes a named buddy from a named group in the session's buddy list, finding the group first
 * and then the buddy inside it.
 */
package com.bravirel.jbuddy.buddyaction;

import com.aol.acc.AccBuddyList;
import com.aol.acc.AccException;
import com.aol.acc.AccGroup;
import com.aol.acc.AccUser;

class RemoveBuddy extends BuddyTask {
   RemoveBuddy(Client client, String buddyName, String groupName) {
      super(client);
      this.buddyName = buddyName;
      this.groupName = groupName;
   }

   public boolean run() throws Exception {
      AccBuddyList buddyList = accSession.getBuddyList();

      AccGroup group;
      try {
         group = buddyList.getGroupByName(this.groupName);
      } catch (AccException e) {
         // An AccException from either lookup ends the task with false instead of propagating.
         return false;
      }

      AccUser buddy;
      try {
         buddy = group.getBuddyByName(this.buddyName);
      } catch (AccException e) {
         return false;
      }

      // Removal works by index, so the buddy's position is read from the same group just before
      // removing it.
      group.removeBuddy(group.getBuddyPosition(buddy));
      return true;
   }

   String buddyName;
   String groupName;
}
