/*
 * Holds message bytes together with the name of the encoding they use. It builds them from a
 * String, from raw bytes, or from the wire, and writes them back in the same layout. That layout
 * is length-prefixed data, a 16-bit attribute count, then a TLV block whose tag 1 carries the
 * encoding. getText turns the bytes back into text through Encodings.
 */
package com.bravirel.protocol2;

import java.io.IOException;

public class MessageBody {
   /**
    * Null when the body came from raw bytes or the wire block had no tag 1. getText and writeTo
    * then fall back to a built-in name.
    */
   private String encoding;
   private byte[] data;

   public MessageBody(String text) {
      // The encoding is chosen from the text itself, and the same name is used to encode, so
      // getText can reverse it.
      this.encoding = Encodings.chooseEncoding(text);
      this.data = Encodings.encodeString(text, this.encoding);
   }

   public MessageBody(byte[] data) {
      this.data = data;
   }

   MessageBody() {
      this(new byte[0]);
   }

   /**
    * Reads in the order writeTo writes: terminated short-length bytes, the attribute count, then
    * that many TLVs. The encoding is lowercased to match setEncoding.
    */
   MessageBody(EndianInputStream input) throws IOException {
      this.data = input.readShortBytesTerminated(true);
      TlvBlock attrs = new TlvBlock(input, input.readUnsignedShort());
      if (attrs.containsTag(1)) {
         this.encoding = attrs.getStringOrEmpty(1).toLowerCase();
      }

   }

   public String getEncoding() {
      return this.encoding;
   }

   public byte[] getData() {
      return this.data;
   }

   public String getText() {
      // With no encoding set, the built-in default name from decode is used instead.
      return Encodings.decodeBytes(this.data, this.encoding == null ? decode("") : this.encoding);
   }

   public void setEncoding(String encoding) {
      // Lowercases so the comparison in writeTo and the names read in the stream constructor share
      // one form. A null clears the encoding.
      this.encoding = encoding != null ? encoding.toLowerCase() : null;
   }

   public void setData(byte[] data) {
      this.data = data;
   }

   public String toString() {
      return decode("") + this.getText() + "";
   }

   void writeTo(PacketWriter out) {
      out.writeShortBytes(this.data);
      TlvBlock attrs = new TlvBlock();
      // Tag 1 is left out when the encoding is null or equals the built-in default. A body written
      // this way reads back with a null encoding, and getText still resolves to that same default.
      if (this.encoding != null && !this.encoding.equals(decode(""))) {
         attrs.put(new Attribute(1, this.encoding));
      }

      // The count must precede the TLVs because the stream constructor sizes its TlvBlock from it.
      out.writeShort(attrs.size());
      attrs.writeTo(out);
   }

   // Reverses the repeating five-value XOR applied to embedded strings.
   private static String decode(String s) {
      char[] chars = s.toCharArray();
      int length = chars.length;

      // Each char is XORed with one of five keys picked by its index mod 5, so applying this twice
      // returns the input.
      for(int i = 0; i < length; i++) {
         char ch = chars[i];
         int key;
         switch(i % 5) {
         case 0:
            key = 26;
            break;
         case 1:
            key = 5;
            break;
         case 2:
            key = 108;
            break;
         case 3:
            key = 45;
            break;
         default:
            key = 51;
         }

         chars[i] = (char)(ch ^ key);
      }

      return new String(chars);
   }
}
