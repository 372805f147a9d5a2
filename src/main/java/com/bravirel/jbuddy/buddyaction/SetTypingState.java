/*
 * Reports the local typing state to a screen name by opening an IM session to it and setting that
 * session's input state.
 */
package com.bravirel.jbuddy.buddyaction;

import com.aol.acc.AccImInputState;
import com.aol.acc.AccImSession;
import com.aol.acc.AccImSessionType;

class SetTypingState extends BuddyTask {
   SetTypingState(Client client, String screenName, boolean typing) {
      super(client);
      this.screenName = screenName;
      this.typing = typing;
   }

   public boolean run() throws Exception {
      AccImSession imSession = accSession.createImSession(this.screenName, AccImSessionType.Im);
      // true maps to Typing and false maps to None.
      imSession.setInputState(this.typing ? AccImInputState.Typing : AccImInputState.None);
      return true;
   }

   String screenName;
   boolean typing;
}
