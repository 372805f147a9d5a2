/*
 * Describes a file or a directory tree as a fixed header (type, file count and total byte size)
 * followed by a zero-terminated name, and converts it to and from bytes. It is built either by
 * parsing an EndianInputStream, where the byte[] constructor wraps the array first, or by walking
 * a local File with scan, which adds up the sizes of regular files recursively. write and
 * toByteArray emit the fields in the order the stream constructor reads them: two unsigned shorts,
 * an int, then the name bytes.
 */
package com.bravirel.protocol2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileListing extends Payload {

  /**
   * Values stored in type: a File argument gets TYPE_DIRECTORY when it is a directory and
   * TYPE_FILE otherwise.
   */
  private static final int TYPE_FILE = 0x01;
  private static final int TYPE_DIRECTORY = 0x02;

  private String name;
  /**
   * Sum of regular-file lengths in bytes, held in an int; scan throws when an addition would make
   * it smaller than before.
   */
  private int totalSize;
  private int fileCount;
  private int type;

  public FileListing() {
    super();
  }

  public FileListing(String listingName, byte[] data) throws IOException {
    this(listingName, new EndianInputStream(data));
  }

  public FileListing(String listingName, EndianInputStream in) throws IOException {
    super();
    type = in.readUnsignedShort();
    fileCount = in.readUnsignedShort();
    totalSize = in.readInt();
    // The name takes every byte left in the stream up to the terminator, so it must be the last
    // field; Encodings.decodeBytes decodes the bytes with listingName.
    name = Encodings.decodeBytes(in.readBytesTerminated(in.available(),
        true), listingName);
  }

  public FileListing(File file) throws IOException {
    super();
    // Checked here because scan on a missing path would count it as one file of length zero, since
    // File.length returns 0 for it.
    if (!file.exists())
      throw new FileNotFoundException();
    this.name = file.getName();
    this.type = file.isDirectory() ? TYPE_DIRECTORY : TYPE_FILE;
    scan(file);
  }

  public void write(PacketWriter out) {
    out.writeUnsignedShort(type);
    out.writeUnsignedShort(fileCount);
    out.writeInt(totalSize);
    // Encodes with the platform default charset; a null name still gets the zero terminator
    // written after it.
    if (name != null)
      out.writeBytes(name.getBytes());
    out.writeByte(0);
  }

  public String getName() {
    return name;
  }

  public int getFileCount() {
    return fileCount;
  }

  public int getTotalSize() {
    return totalSize;
  }

  public int getType() {
    return type;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setFileCount(int fileCount) {
    this.fileCount = fileCount;
  }

  public void setTotalSize(int totalSize) {
    this.totalSize = totalSize;
  }

  public void setType(int type) {
    this.type = type;
  }

  public byte[] toByteArray() {
    PacketWriter out = new PacketWriter();
    write(out);
    return out.toByteArray();
  }

  protected void scan(File file) throws IOException {
    if (file.isDirectory()) {
      File[] files = file.listFiles();
      // listFiles returns null when the directory cannot be read, and the directory then adds
      // nothing.
      if (files == null) {
        return;
      }
      // directories only count their contents, walked last to first
      for (int i = files.length - 1; i >= 0; i--) {
        scan(files[i]);
      }
      return;
    }
    // The += narrows the long sum back to int: 2,000,000,000 plus a 500,000,000-byte file wraps
    // negative, falls below oldSize and raises IOException before fileCount is incremented.
    int oldSize = totalSize;
    totalSize += file.length();
    if (totalSize < oldSize)
      throw new IOException(unscramble16(""));
    fileCount++;
  }

  private static String unscramble16(String s) {
    char[] c = s.toCharArray();
    for (int i = 0, cLen = c.length; i < cLen; i++) {
      int xorchar = 0;
      switch (i % 5) {
      	case 0: xorchar = 27; break;
      	case 1: xorchar = 43; break;
      	case 2: xorchar = 88; break;
      	case 3: xorchar = 51; break;
      	default: xorchar = 117; break;
      }
      c[i] = (char) (c[i] ^ xorchar);
    }
    return new String(c);
  }

}
