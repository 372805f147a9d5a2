/*
 * Requests one property of a named user through a user object created on the session, and stores
 * the returned int in result.
 */
package com.bravirel.jbuddy.buddyaction;

import com.aol.acc.AccUserProp;

class RequestUserProperty extends BuddyTask {
   RequestUserProperty(Client client, String userName, AccUserProp property) {
      super(client);
      this.userName = userName;
      this.property = property;
   }

   public boolean run() throws Exception {
      this.result = accSession.createUser(this.userName).requestProperty(this.property);
      return true;
   }

   String userName;
   AccUserProp property;
   int result;
}
