package com.bravirel.protocol2;

/**
 * Reads the numbers and strings of the wire formats from a byte stream.
 */
public class EndianInputStream {
	public static boolean bigEndian;
	public static boolean flag;
}
