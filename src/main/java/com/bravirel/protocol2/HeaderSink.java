package com.bravirel.protocol2;

class HeaderSink {
   void onHeader(AttributeSet2 headers) {
   }
}
