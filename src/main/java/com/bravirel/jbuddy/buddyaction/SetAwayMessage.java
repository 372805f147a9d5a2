/*
 * Sets the session's away message from plain text. The text is put in a Message and encoded by the
 * shared MessageCodec instance, and the encoded string becomes the IM passed to setAwayMessage.
 */
package com.bravirel.jbuddy.buddyaction;

import com.aol.acc.AccIm;
import com.bravirel.jbuddy.html.Message;
import com.bravirel.jbuddy.html.MessageCodec;

class SetAwayMessage extends BuddyTask {
   SetAwayMessage(Client client, String awayText) {
      super(client);
      this.awayText = awayText;
   }

   public boolean run() throws Exception {
      Message message = new Message();
      message.setText(this.awayText);
      String encoded = MessageCodec.getInstance().encode(message);
      AccIm im = accSession.createIm(encoded, null);
      accSession.setAwayMessage(im);
      return true;
   }

   String awayText;
}
