/*
 * Sends one instant message, either to a screen name or over an existing IM session, optionally
 * flagged as an auto-response.
 */
package com.bravirel.jbuddy.buddyaction;

import com.aol.acc.AccIm;
import com.aol.acc.AccImFlags;
import com.aol.acc.AccImSession;
import com.aol.acc.AccImSessionType;

class SendIm extends BuddyTask {
   SendIm(Client client, String screenName, String text, boolean autoResponse) {
      super(client);
      this.screenName = screenName;
      this.text = text;
      this.autoResponse = autoResponse;
   }

   SendIm(Client client, AccImSession session, String text, boolean autoResponse) {
      super(client);
      this.session = session;
      this.text = text;
      this.autoResponse = autoResponse;
   }

   public boolean run() throws Exception {
      // The screen-name constructor leaves session null. The session created here is stored, so
      // running the same task again reuses it.
      if (this.session == null) {
         this.session = accSession.createImSession(this.screenName, AccImSessionType.Im);
      }

      this.message = accSession.createIm(this.text, null);
      if (this.autoResponse) {
         // The flag is set on the message as its int value before sendIm is called.
         this.message.setFlags(AccImFlags.AutoResponse.value());
      }

      this.session.sendIm(this.message);
      return true;
   }

   AccImSession session;
   String screenName;
   String text;
   boolean autoResponse;
   AccIm message;
}
