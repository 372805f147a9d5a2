/*
 * Base header callback; onHeader ignores its input unless a subclass overrides it.
 */
package com.bravirel.protocol2;

class HeaderSink {
   void onHeader(TlvBlock headers) {
   }
}
