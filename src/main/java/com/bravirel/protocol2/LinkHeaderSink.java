package com.bravirel.protocol2;

class LinkHeaderSink extends HeaderSink {
   private final Connection3 link;

   LinkHeaderSink(Connection3 link) {
      this.link = link;
   }
}
