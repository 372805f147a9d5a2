/*
 * Turns numbers from 1 to 1023 into six-character codes and back, and derives such numbers as
 * seeds from machine-local sources. encodeCode spreads the ten bits over letters and digits, and
 * decodeCode rebuilds the number from three fields and rejects the code unless the other three
 * agree. computeSeed picks a source by a SOURCE constant (file timestamps read through
 * getFileTimestamp, checksums of system properties, or the host name) and folds it modulo 1023
 * plus one. On first use it may create a marker file under the license location.
 */
package com.bravirel.license;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.UnknownHostException;

import com.bravirel.dialog.ChecksumGenerator;

public class LicenseCode {
	/**
	 * Directory and file names for the marker used by SOURCE_MARKER_FILE, set once in the static
	 * initializer.
	 */
	private static String markerDir;
	private static String markerFile;

	// First pass of the string deobfuscation: single-character strings get
	// their only character flipped
	private static char[] xorChars(String str) {
		char[] s = str.toCharArray();
		for (int i = 0; s.length < 2 && i < s.length; i++) {
			s[i] ^= 0x12;
		}
		return s;
	}

	// Second pass: every character is XORed with a rotating five-byte key
	private static String decodeString(char[] s) {
		int i = 0;
		do {
			s[i] ^= ((i % 5) == 0) ? 0x11 : (((i % 5) == 1) ? 0x22
					: (((i % 5) == 2) ? 0x5b : (((i % 5) == 3) ? 0x7e : 0x12)));
			i++;
		} while (i < s.length);
		return (new String(s)).intern();
	}

	/**
	 * Indexes 0, 2 and 4 are system property keys, 1 is the host-name fallback, 3 is the file-open
	 * mode, 5 is what encodeCode returns for an out-of-range number, and 6 is the parse error
	 * message.
	 */
	private static String strings[];
	static {
		strings = new String[] { decodeString(xorChars("")),
				decodeString(xorChars("")),
				decodeString(xorChars("")),
				decodeString(xorChars("")),
				decodeString(xorChars("")),
				decodeString(xorChars("")),
				decodeString(xorChars("")) };
		markerDir = decodeString(xorChars(""));
		markerFile = decodeString(xorChars(""));
	}

	/**
	 * Selectors for computeSeed; each value picks one case of its switch.
	 */
	final static public int SOURCE_FILE_TIME_1 = 0;
	final static public int SOURCE_PROPERTY_HASH_1 = 1;
	final static public int SOURCE_FILE_TIME_2 = 2;
	final static public int SOURCE_PROPERTY_HASH_2 = 3;
	final static public int SOURCE_FILE_TIME_3 = 4;
	final static public int SOURCE_PROPERTY_HASH_3 = 5;
	final static public int SOURCE_MARKER_FILE = 6;
	final static public int SOURCE_HOSTNAME = 7;

	// Number must be > 0, but <= 1023
	public static String encodeCode(int number) {
		if (number < 1 || number > 1023) {
			return strings[5];
		}

		// Example: 100 gives E, Y, 5, 4, 6, 9, so the code is EY5469. Fields d3, d4 and d2 carry
		// bits 0-2, 3-5 and 6-9, while d1, d5 and d6 repeat overlapping bits as checks.
		int d1 = (number & 0x0f) + '\u0041';
		int d2 = '\u0041' + 25 - (number >>> 6 & 0x0f);
		int d3 = '\u0039' - (number & 0x07);
		int d4 = (number >>> 3 & 0x07) + '\u0030';
		int d5 = (number >>> 4 & 0x07) + '\u0030';
		int d6 = '\u0039' - (number >>> 7 & 0x07);

		return new StringBuffer().append((char) d1).append((char) d2)
				.append((char) d3).append((char) d4).append((char) d5)
				.append((char) d6).toString();
	}

	public static int decodeCode(String code) throws NumberFormatException {
		if (code.length() != 6) {
			throw new NumberFormatException(strings[6]);
		}

		int d1 = code.charAt(0) - '\u0041';
		int d2 = '\u0041' + 25 - code.charAt(1);
		int d3 = '\u0039' - code.charAt(2);
		int d4 = code.charAt(3) - '\u0030';
		int d5 = code.charAt(4) - '\u0030';
		int d6 = '\u0039' - code.charAt(5);

		// Only d3, d4 and d2 form the value; for EY5469 that is 4 + 32 + 64 = 100. The check
		// fields must then match bits of that value.
		int number = d3 + (d4 << 3) + (d2 << 6);
		if (d1 != (number & 0x0f) || d5 != (number >>> 4 & 0x07)
				|| d6 != (number >>> 7 & 0x07)) {
			throw new NumberFormatException(strings[6]);
		}

		return number;
	}

	/**
	 * Returns -1 for an unknown source or when any step throws, for example getFileTimestamp on a
	 * missing file.
	 */
	public static int computeSeed(int source) {
		try {
			switch (source) {
			case SOURCE_FILE_TIME_1: {
				File file = new File(System.getProperty(strings[0]));
				return ((int) ((getFileTimestamp(file) / 1000L) % 1023L)) + 1;
			}
			case SOURCE_PROPERTY_HASH_1: {
				int[] checksums = ChecksumGenerator.computeChecksum(System.getProperty(strings[0]));
				return ((checksums[0] + checksums[1] + checksums[2]) % 1023)
						+ 1;
			}
			case SOURCE_FILE_TIME_2: {
				File file = new File(System.getProperty(strings[4]));
				return ((int) ((getFileTimestamp(file) / 1000L) % 1023L)) + 1;
			}
			case SOURCE_PROPERTY_HASH_2: {
				int[] checksums = ChecksumGenerator.computeChecksum(System.getProperty(strings[4]));
				return ((checksums[0] + checksums[1] + checksums[2]) % 1023)
						+ 1;
			}
			case SOURCE_FILE_TIME_3: {
				File file = new File(System.getProperty(strings[2]));
				return ((int) ((getFileTimestamp(file) / 1000L) % 1023L)) + 1;
			}
			case SOURCE_PROPERTY_HASH_3: {
				int[] checksums = ChecksumGenerator.computeChecksum(System.getProperty(strings[2]));
				return ((checksums[0] + checksums[1] + checksums[2]) % 1023)
						+ 1;
			}
			case SOURCE_MARKER_FILE: {
				File dir = new File(LicenseManager.getLicenseFile(), markerDir);
				File file = new File(dir, markerFile);
				// The marker is written only when absent, holding an encoded time-based code and a
				// newline as two-byte chars. Later calls reuse it, so the seed stays the same
				// until the file or directory changes.
				if (!file.exists()) {
					dir.mkdirs();
					RandomAccessFile out = new RandomAccessFile(file, strings[3]);
					out
							.writeChars(encodeCode(((int) ((System
									.currentTimeMillis() / 1000L) % (1023L)) + 1)));
					out.writeChar(10);
					out.close();
				}
				// File and directory modification seconds are summed before the modulo, so a
				// change to either one changes the seed.
				return ((int) (((getFileTimestamp(file) / 1000L) + (getFileTimestamp(dir) / 1000L)) % 1023L)) + 1;
			}
			case SOURCE_HOSTNAME: {
				String hostname = null;
				try {
					InetAddress localhost = InetAddress.getLocalHost();
					localhost.getAddress();
					hostname = localhost.getHostName();
				} catch (UnknownHostException e) {
					// If the local host cannot be resolved, a fixed table string is hashed
					// instead, so this case still yields a seed.
					hostname = strings[1];
				}
				int[] checksums = ChecksumGenerator.computeChecksum(hostname);
				return ((checksums[0] + checksums[1] + checksums[2]) % 1023) + 1;
			}
			default:
				return -1;
			}
		} catch (Exception e) {
			return -1;
		}

	}

	public static long getFileTimestamp(File file) throws IOException {
		// The threshold is in milliseconds since the epoch, like lastModified. A SecurityException
		// caught below leaves time at 0, so it is rejected the same way.
		long time = 0L;
		try {
			time = file.lastModified();
		} catch (Exception e) {
		}

		// missing files and implausibly old timestamps are rejected
		if (time < 900000000000L) {
			throw new IOException();
		}

		return time;
	}
}
