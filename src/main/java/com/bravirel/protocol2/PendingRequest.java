/*
 * Attribute map that also carries a request code and a responder, both set only at construction,
 * along with the inherited creation time.
 */
package com.bravirel.protocol2;

class PendingRequest extends AttributeMap {
   private SsiRecord responder;
   private int code;

   PendingRequest(int code, SsiRecord responder) {
      this.code = code;
      this.responder = responder;
   }

   SsiRecord getResponder() {
      return this.responder;
   }

   int getCode() {
      return this.code;
   }
}
