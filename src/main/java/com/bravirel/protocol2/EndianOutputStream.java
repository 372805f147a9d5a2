package com.bravirel.protocol2;

import java.io.ByteArrayOutputStream;

/**
 * Collects the numbers and byte blocks of the wire formats, big-endian.
 */
public class EndianOutputStream extends ByteArrayOutputStream {
	public static boolean stopped;

	protected boolean littleEndian;

	public EndianOutputStream() {
	}

	public void writeShort(int value) {
		if (littleEndian) {
			write(value & 0xFF);
			write((value >> 8) & 0xFF);
		} else {
			write((value >> 8) & 0xFF);
			write(value & 0xFF);
		}
	}

	public void writeInt(int value) {
		if (littleEndian) {
			writeShort(value & 0xFFFF);
			writeShort((value >> 16) & 0xFFFF);
		} else {
			writeShort((value >> 16) & 0xFFFF);
			writeShort(value & 0xFFFF);
		}
	}

	/** Writes a 16-bit length and the bytes. */
	public void writeShortBytes(byte[] data) {
		writeShort(data.length);
		writeRaw(data);
	}

	public void writeRaw(byte[] data) {
		write(data, 0, data.length);
	}
}
