package com.bravirel.protocol2;

class PendingRequest extends AttributeMap {
   private Record2 responder;
   private int code;

   PendingRequest(int code, Record2 responder) {
      this.code = code;
      this.responder = responder;
   }

   Record2 getResponder() {
      return this.responder;
   }

   int getCode() {
      return this.code;
   }
}
