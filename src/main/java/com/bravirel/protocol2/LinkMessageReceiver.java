/*
 * Forwards each flagged message to its session's event listener, passing the session, the message
 * and the save flag unchanged.
 */
package com.bravirel.protocol2;

class LinkMessageReceiver extends MessageReceiver {
   private final OscarSession link;

   LinkMessageReceiver(OscarSession link) {
      this.link = link;
   }

   void onMessageWithFlag(AccountInfo message, boolean saveToDb) {
      this.link.eventListener.onFlagChanged(this.link, message, saveToDb);
   }
}
