package com.bravirel.mailbox;

import com.bravirel.protocol2.OptionsHolder;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * Reads the numbers and strings that PacketWriter writes from a byte array,
 * big-endian unless set to little-endian.
 */
public class EndianInputStream extends ByteArrayInputStream {

  /** Stop flag of the decoding loops; zero while they run normally. */
  public static int abortFlag;

  private boolean bigEndian = true;

  public EndianInputStream(byte[] data) {
    super(data);
  }

  public void setBigEndian() {
    bigEndian = true;
  }

  public void setLittleEndian() {
    bigEndian = false;
  }

  public int readUnsignedByte() throws IOException {
    int value = read();
    if (value < 0) {
      throw new EOFException();
    }
    return value;
  }

  public int readUnsignedShort() throws IOException {
    int first = readUnsignedByte();
    int second = readUnsignedByte();
    return bigEndian ? (first << 8) | second : (second << 8) | first;
  }

  public int readInt() throws IOException {
    int first = readUnsignedShort();
    int second = readUnsignedShort();
    return bigEndian ? (first << 16) | second : (second << 16) | first;
  }

  public byte[] readBytes(int length) throws IOException {
    if (length > available()) {
      throw new EOFException();
    }
    byte[] data = new byte[length];
    read(data, 0, length);
    return data;
  }

  /**
   * Reads a 16-bit length and a string of that many bytes in the charset,
   * without its closing zero byte when it is null-terminated.
   */
  public String readShortCountedString(String charset, boolean nullTerminated)
      throws IOException {
    byte[] data = readBytes(readUnsignedShort());
    int length = data.length;
    if (nullTerminated && length > 0 && data[length - 1] == 0) {
      length--;
    }
    byte[] text = new byte[length];
    System.arraycopy(data, 0, text, 0, length);
    return new String(text, charset);
  }

  /** Reads a 32-bit length and a string of that many bytes in the default charset. */
  public String readIntLengthString() throws IOException {
    return new String(readBytes(readInt()), OptionsHolder.encoding);
  }
}
