/*
 * Switches the session's appear-offline setting to the value given at construction.
 */
package com.bravirel.jbuddy.buddyaction;

class SetAppearOffline extends BuddyTask {
   SetAppearOffline(Client client, boolean appearOffline) {
      super(client);
      this.appearOffline = appearOffline;
   }

   public boolean run() throws Exception {
      accSession.setAppearOffline(this.appearOffline);
      return true;
   }

   boolean appearOffline;
}
