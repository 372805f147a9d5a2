/*
 * Creates a user object for the stored name on the session and keeps the int returned by its
 * report call in status.
 */
package com.bravirel.jbuddy.buddyaction;

class AddUser extends BuddyTask {
   AddUser(Client client, String userName) {
      super(client);
      this.userName = userName;
   }

   public boolean run() throws Exception {
      this.status = accSession.createUser(this.userName).report(false, "");
      return true;
   }

   String userName;
   int status;
}
