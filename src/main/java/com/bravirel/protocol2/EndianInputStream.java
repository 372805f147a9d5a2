package com.bravirel.protocol2;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the numbers and strings of the wire formats from a byte stream.
 * Numbers are big-endian unless the byte order is changed.
 */
public class EndianInputStream extends InputStream {
	public static boolean bigEndian;
	public static boolean flag;

	private final InputStream in;
	private boolean littleEndian;

	public EndianInputStream(byte[] data) {
		this(new ByteArrayInputStream(data));
	}

	public EndianInputStream(InputStream in) {
		this.in = in;
	}

	public void setBigEndian() {
		littleEndian = false;
	}

	public int read() throws IOException {
		return in.read();
	}

	public int read(byte[] b, int off, int len) throws IOException {
		return in.read(b, off, len);
	}

	public int available() throws IOException {
		return in.available();
	}

	public long skip(long n) throws IOException {
		return in.skip(n);
	}

	public void close() throws IOException {
		in.close();
	}

	public int readUnsignedByte() throws IOException {
		int b = in.read();
		if (b < 0) {
			throw new EOFException();
		}
		return b;
	}

	public int readUnsignedShort() throws IOException {
		int b1 = readUnsignedByte();
		int b2 = readUnsignedByte();
		return littleEndian ? (b2 << 8) | b1 : (b1 << 8) | b2;
	}

	public int readInt() throws IOException {
		int s1 = readUnsignedShort();
		int s2 = readUnsignedShort();
		return littleEndian ? (s2 << 16) | s1 : (s1 << 16) | s2;
	}

	public long readLong() throws IOException {
		long i1 = readInt() & 0xFFFFFFFFL;
		long i2 = readInt() & 0xFFFFFFFFL;
		return littleEndian ? (i2 << 32) | i1 : (i1 << 32) | i2;
	}

	public byte[] readBytes(int length) throws IOException {
		byte[] data = new byte[length];
		int done = 0;
		while (done < length) {
			int n = in.read(data, done, length - done);
			if (n < 0) {
				throw new EOFException();
			}
			done += n;
		}
		return data;
	}

	/** Reads a 16-bit length and that many bytes. */
	public byte[] readShortBytes() throws IOException {
		return readBytes(readUnsignedShort());
	}

	/** Reads a 16-bit length and that many bytes, cut at the first zero byte when asked. */
	public byte[] readShortBytesTerminated(boolean cut) throws IOException {
		return readBytesTerminated(readUnsignedShort(), cut);
	}

	/** Reads length bytes, cut at the first zero byte when asked. */
	public byte[] readBytesTerminated(int length, boolean cut) throws IOException {
		byte[] data = readBytes(length);
		if (cut) {
			for (int i = 0; i < data.length; i++) {
				if (data[i] == 0) {
					byte[] part = new byte[i];
					System.arraycopy(data, 0, part, 0, i);
					return part;
				}
			}
		}
		return data;
	}

	/** Reads an 8-bit length and a string of that many bytes in the default encoding. */
	public String readDefaultString() throws IOException {
		return Encodings.decodeBytes(readBytes(readUnsignedByte()), Encodings.DEFAULT_ENCODING);
	}

	/** Reads a 16-bit length and a string of that many bytes in the default encoding. */
	public String readDefaultStringInt() throws IOException {
		return Encodings.decodeBytes(readShortBytes(), Encodings.DEFAULT_ENCODING);
	}

	/** Reads a 16-bit length and a string of that many bytes, cut at its zero byte when asked. */
	public String readNullTerminatedStringInt(boolean cut) throws IOException {
		return Encodings.decodeBytes(readShortBytesTerminated(cut), Encodings.DEFAULT_ENCODING);
	}

	/** Reads a string of a fixed number of bytes, cut at its zero byte when asked. */
	public String readFixedString(int length, boolean cut) throws IOException {
		return Encodings.decodeBytes(readBytesTerminated(length, cut), Encodings.DEFAULT_ENCODING);
	}

	public String readFixedStringDefault(int length) throws IOException {
		return readFixedString(length, true);
	}
}
