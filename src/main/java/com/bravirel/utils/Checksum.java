package com.bravirel.utils;

import java.util.zip.CRC32;

// A checksum of text, given as a hex string (AppState names the seat group of a
// key by it).
public class Checksum {
	private CRC32 crc = new CRC32();
	private String value;

	public void update(String text) {
		crc.update(text.getBytes());
	}

	public void finish() {
		value = Long.toHexString(crc.getValue());
	}

	public String getValue() {
		return value;
	}
}
