package com.bravirel.transfer;

import java.io.UnsupportedEncodingException;

/**
 * A single index entry: an integer key paired with its data bytes.
 */
class Record {
	
	private int data;
	
	private byte[] key = {};
	
	/**
	 * Constructs a record with an associated key pointer and text string.
	 * 
	 * @param keyPointer
	 * key of this record.
	 * 
	 * @param string
	 * text stored as the data of this record.
	 */
	Record(final int keyPointer, final String string) {
		
		this.data = keyPointer;
		
		try {
			key = string.getBytes(decodeText(""));
		}
		catch (UnsupportedEncodingException e) {
			// do nothing
		}
		
	}
	
	Record(final int keyPointer, final byte[] keyPointerData) {
		
		this.data = keyPointer;
		this.key = keyPointerData;
		
	}
	
	Record(final int keyPointer, final int value) {
		this(keyPointer, value + "");
	}
	
	Record(final int keyPointer, final long value) {
		this(keyPointer, value + "");
	}
	
	public int getKey() {
		return data;
	}
	
	public void setKey(final int value) {
		this.data = value;
	}
	
	public byte[] getData() {
		return key;
	}
	
	public void setData(final byte[] value) {
		
		this.key = value;
		
	}
	
	/**
	 * Returns the value of this {@code Record} as a {@code int}. This method
	 * first converts this {@code Record} to a {@code String} and returns the
	 * corresponding integer value, or 0 if it is not a number.
	 * 
	 * @return {@code int} value of this {@code Record}.
	 */
	int toInt() {
		
		try {
			
			return Integer.parseInt(asString().trim());
			
		} catch (NumberFormatException e) {
			// do nothing
		}
		
		return 0;
		
	}
	
	/**
	 * Returns the value of this {@code Record} as a {@code long}. This method
	 * first converts this {@code Record} to a {@code String} and returns the
	 * corresponding long value, or 0 if it is not a number.
	 * 
	 * @return {@code long} value of this {@code Record}.
	 */
	long toLong() {
		
		try {
			
			return Long.parseLong(asString().trim());
			
		} catch (NumberFormatException e) {
			// do nothing
		}
		
		return 0L;
		
	}
	
	/**
	 * Returns the value of this record as a string.
	 * 
	 * @return text of this {@code Record}.
	 */
	String asString() {
		
		try {
			return new String(key, decodeText(""));
		}
		catch (UnsupportedEncodingException e) {
			// do nothing
		}
		
		return "";
		
	}
	
	static int keyOf(final Record entry) {
		return entry.data;
	}
	
	private static String decodeText(final String string) {

		char[] buffer = string.toCharArray();

		for (int i = 0, j; i < buffer.length; i++) {

			switch (i % 5) {

				case 0:
					j = 100;
					break;

				case 1:
					j = 84;
					break;

				case 2:
					j = 64;
					break;

				case 3:
					j = 43;
					break;

				default:
					j = 6;

			}

			buffer[i] = (char) ((int) buffer[i] ^ j);

		}

		return new String(buffer);

	}
	
}
