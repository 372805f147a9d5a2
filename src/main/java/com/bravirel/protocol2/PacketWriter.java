package com.bravirel.protocol2;

/**
 * Writes packets in the layouts EndianInputStream reads back.
 */
public class PacketWriter extends EndianOutputStream {
	public static boolean enabled;
	public static boolean flag;
	public static boolean debugMode;
	public static boolean stopRequested;

	public PacketWriter() {
	}

	/** Sets the byte order the packet's reader sets with setBigEndian. */
	public void writeHeader() {
		littleEndian = false;
	}

	public void writeMarker() {
		writeHeader();
	}

	public void writeByte(int value) {
		write(value & 0xFF);
	}

	public void writeUnsignedShort(int value) {
		writeShort(value);
	}

	public void writeLong(long value) {
		if (littleEndian) {
			writeInt((int) value);
			writeInt((int) (value >>> 32));
		} else {
			writeInt((int) (value >>> 32));
			writeInt((int) value);
		}
	}

	public void writeBytes(byte[] data) {
		writeRaw(data);
	}

	/** Writes a 16-bit length and the string, as readDefaultStringInt reads it. */
	public void writeString(String text) {
		writeString(text, false);
	}

	/** Writes a 16-bit length and the string, with a zero byte counted in when asked. */
	public void writeString(String text, boolean terminated) {
		byte[] data = Encodings.encodeString(text, Encodings.DEFAULT_ENCODING);
		writeShort(data.length + (terminated ? 1 : 0));
		writeRaw(data);
		if (terminated) {
			write(0);
		}
	}

	/** Writes the string in exactly length bytes, padded with zero bytes. */
	public void writeFixedString(String text, int length) {
		writeBytesTerminated(Encodings.encodeString(text, Encodings.DEFAULT_ENCODING), length);
	}

	/** Writes the bytes in exactly length bytes, padded with zero bytes. */
	public void writeBytesTerminated(byte[] data, int length) {
		int n = Math.min(data.length, length);
		write(data, 0, n);
		for (int i = n; i < length; i++) {
			write(0);
		}
	}
}
