/*
 * Writes one AccVariant value under the given key into the session's preferences.
 */
package com.bravirel.jbuddy.buddyaction;

import com.aol.acc.AccVariant;

class SetPref extends BuddyTask {
   SetPref(Client client, String key, AccVariant value) {
      super(client);
      this.key = key;
      this.value = value;
   }

   public boolean run() throws Exception {
      accSession.getPrefs().setValue(this.key, this.value);
      return true;
   }

   String key;
   AccVariant value;
}
