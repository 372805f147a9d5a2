/*
 * Renames a group of the session's buddy list, returning false if the old name fails to resolve or
 * the new name already resolves.
 */
package com.bravirel.jbuddy.buddyaction;

import com.aol.acc.AccBuddyList;
import com.aol.acc.AccException;
import com.aol.acc.AccGroup;

class RenameGroup extends BuddyTask {
   RenameGroup(Client client, String groupName, String newName) {
      super(client);
      this.groupName = groupName;
      this.newName = newName;
   }

   public boolean run() throws Exception {
      AccBuddyList buddyList = accSession.getBuddyList();

      AccGroup group;
      try {
         group = buddyList.getGroupByName(this.groupName);
      } catch (AccException e) {
         return false;
      }

      // The rename only happens when no group already has the new name.
      try {
         buddyList.getGroupByName(this.newName);
         return false;
      } catch (AccException e) {
         // Only the AccException from looking up the new name lets control reach setName, so that
         // exception is the go-ahead for the rename.
         group.setName(this.newName);
         return true;
      }
   }

   String groupName;
   String newName;
}
