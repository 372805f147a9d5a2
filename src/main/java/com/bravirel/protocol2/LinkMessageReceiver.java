package com.bravirel.protocol2;

class LinkMessageReceiver extends MessageReceiver {
   private final Connection3 link;

   LinkMessageReceiver(Connection3 link) {
      this.link = link;
   }

   void onMessageWithFlag(AccountInfo message, boolean saveToDb) {
      this.link.eventListener.onFlagChanged(this.link, message, saveToDb);
   }
}
