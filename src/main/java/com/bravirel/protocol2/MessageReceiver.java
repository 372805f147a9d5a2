package com.bravirel.protocol2;

class MessageReceiver {
   void onHeader(AttributeSet2 headers) {
   }

   void onMessageWithFlag(AccountInfo message, boolean saveToDb) {
   }
}
