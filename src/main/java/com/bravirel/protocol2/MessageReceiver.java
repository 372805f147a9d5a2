/*
 * Base callbacks for headers and flagged messages; by default both ignore their input.
 */
package com.bravirel.protocol2;

class MessageReceiver {
   void onHeader(TlvBlock headers) {
   }

   void onMessageWithFlag(AccountInfo message, boolean saveToDb) {
   }
}
