/*
 * Represents one record: a version, a timestamp and a Uuid header, followed by optional attributes
 * keyed by numeric tags. The stream constructor reads the fixed fields and then a TlvBlock;
 * writeTo writes the same fixed fields and then one Attribute for each field that is set. Optional
 * numeric fields are held as Integer so that null means absent: getters turn absent into defaults,
 * and writeTo skips them.
 */
package com.bravirel.protocol2;

import java.io.IOException;

public class Record {

  public static final int MODE_NONE = 0;
  public static final int MODE_SINGLE = 1;
  public static final int MODE_MULTI = 2;

  public static final int LEVEL_LOW = 1;
  public static final int LEVEL_HIGH = 2;

  public static final int PRIORITY_LOW = 1;
  public static final int PRIORITY_HIGH = 2;

  private long timestamp;
  private boolean locked;
  private Uuid header;
  /**
   * Null when absent; getPort then reports 5190 and writeTo omits tag 5.
   */
  private Integer port;
  private Integer limit;
  private Integer level;
  private String filename;
  private byte[] payload;
  private String comment = "";
  /**
   * Hash, salt and iv start as four zero bytes, and the stream constructor falls back to the same
   * size when tag 2, 3 or 4 is missing.
   */
  private byte[] salt = new byte[4];
  private byte[] hash = new byte[4];
  private int version;
  private boolean hidden;
  private byte[] iv = new byte[4];

  public Record(int version, Uuid header) {
    super();
    this.version = version;
    this.header = header;
    // Optional fields stay null, so a record built here writes no port, limit, level, filename or
    // payload attributes until a setter assigns them.
    this.timestamp = 0;
  }

  Record(EndianInputStream in) throws IOException {
    super();
    version = in.readUnsignedShort();
    timestamp = in.readLong();
    header = new Uuid(in);
    TlvBlock attributes = new TlvBlock(in);
    hash = attributes.getBytes(2, new byte[4]);
    salt = attributes.getBytes(3, new byte[4]);
    iv = attributes.getBytes(4, new byte[4]);
    // A present tag is boxed even when its value is zero, so writeTo writes it back; an absent tag
    // leaves null.
    port = attributes.containsTag(5) ? new Integer(attributes.getIntOrZero(5)) : null;
    limit = attributes.containsTag(10) ? new Integer(attributes.getIntOrZero(10)) : null;
    level = attributes.containsTag(11) ? new Integer(attributes.getIntOrZero(11)) : null;
    // Only the presence of tag 16 counts; its value is ignored.
    hidden = attributes.containsTag(16);
    // Filename bytes in tag 12 are decoded with the charset name from tag 13, or with a built-in
    // default when tag 13 is absent; without tag 12, filename stays null.
    if (attributes.containsTag(12)) {
      String d = attributes.getString(13, unscramble(""));
      filename = Encodings.decodeBytes(attributes.getBytesOrEmpty(12), d);
    }
    payload = attributes.getBytes(10001, new byte[0]);
    comment = attributes.getString(10002, "");
  }

  public boolean isLocked() {
    return locked;
  }

  public int getLevel() {
    return level == null ? 0 : level.intValue();
  }

  public long getTimestamp() {
    return timestamp;
  }

  public byte[] getPayload() {
    return payload;
  }

  public String getComment() {
    return comment;
  }

  public String getFilename() {
    return filename;
  }

  public byte[] getHash() {
    return hash;
  }

  public boolean isHidden() {
    return hidden;
  }

  public Uuid getHeader() {
    return header;
  }

  public byte[] getSalt() {
    return salt;
  }

  public int getPort() {
    return port == null ? 5190 : port.intValue();
  }

  public int getLimit() {
    return limit == null ? 0 : limit.intValue();
  }

  public int getVersion() {
    return version;
  }

  public byte[] getIv() {
    return iv;
  }

  public void setLocked(boolean locked) {
    this.locked = locked;
  }

  public void setLevel(int level) {
    this.level = new Integer(level);
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public void setPayload(byte[] payload) {
    this.payload = payload;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  public void setFilename(String filename) {
    this.filename = filename;
  }

  public void setHash(byte[] hash) {
    this.hash = hash;
  }

  public void setHidden(boolean hidden) {
    this.hidden = hidden;
  }

  public void setPort(int port) {
    this.port = new Integer(port);
  }

  public void setSalt(byte[] salt) {
    this.salt = salt;
  }

  public void setLimit(int limit) {
    this.limit = new Integer(limit);
  }

  public String toString() {
    return new StringBuffer().append(unscramble("")).append(version).append("").append(header).append("")
            .toString();
  }

  /**
   * Writes version, timestamp and header first, then the attributes in tag order 13, 12, 2, 3, 5,
   * 10, 11, 15, 16, 10001, 10002.
   */
  void writeTo(PacketWriter out) {
    out.writeUnsignedShort(version);
    out.writeLong(timestamp);
    header.writeTo(out);
    if (filename != null) {
      // Tag 13 carries the charset chosen for this name, so the reader can decode tag 12 with the
      // same charset.
      String charset = Encodings.chooseEncoding(filename);
      new Attribute(13, charset).writeTo(out);
      new Attribute(12, Encodings.encodeString(filename, charset)).writeTo(
          out);
    }
    if (hash != null) new Attribute(2, hash).writeTo(out);
    if (salt != null) new Attribute(3, salt).writeTo(out);
    // shortValue keeps only the low 16 bits, so a port of 70000 is written as 4464.
    if (port != null) new Attribute(5, port.shortValue()).writeTo(out);
    if (limit != null) new Attribute(10, limit.shortValue()).writeTo(out);
    if (level != null) new Attribute(11, level.shortValue()).writeTo(out);
    // Tags 15 and 16 are written without a value; their presence is the flag.
    if (locked) new Attribute(15).writeTo(out);
    if (hidden) new Attribute(16).writeTo(out);
    if (payload != null) {
      new Attribute(10001, payload).writeTo(out);
      // The comment is written only alongside a payload, so a comment on a record with a null
      // payload is not written.
      if (comment != null) {
        new Attribute(10002, comment).writeTo(out);
      }
    }
  }

  /**
   * XORs each char with one of five keys chosen by index mod 5, keeping the input's length.
   */
  private static String unscramble(String s) {
    char[] c = s.toCharArray();
    for (int i = 0, cLen = c.length; i < cLen; i++) {
      int xorchar = 0;
      switch (i % 5) {
      	case 0: xorchar = 111; break;
      	case 1: xorchar = 100; break;
      	case 2: xorchar = 71; break;
      	case 3: xorchar = 87; break;
      	default: xorchar = 114; break;
      }
      c[i] = (char) (c[i] ^ xorchar);
    }
    return new String(c);
  }

}
