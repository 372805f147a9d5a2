/*
 * Header sink bound to one session; it keeps the inherited empty onHeader.
 */
package com.bravirel.protocol2;

class LinkHeaderSink extends HeaderSink {
   private final OscarSession link;

   LinkHeaderSink(OscarSession link) {
      this.link = link;
   }
}
