/*
 * Sets the session's idle threshold in seconds. It is 0 when keepActive holds and
 * Client.flowControl is 0; otherwise it is Integer.MAX_VALUE, which is set last even after a call
 * with 0.
 */
package com.bravirel.jbuddy.buddyaction;

class SetIdleTimeout extends BuddyTask {
   SetIdleTimeout(Client client, boolean keepActive) {
      super(client);
      this.keepActive = keepActive;
   }

   public boolean run() throws Exception {
      if (this.keepActive) {
         accSession.setSecondsOfInactivityBeforeIdleState(0);
         if (Client.flowControl == 0) {
            return true;
         }
      }

      accSession.setSecondsOfInactivityBeforeIdleState(2147483647);
      return true;
   }

   boolean keepActive;
}
