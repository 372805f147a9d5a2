/*
 * Holds one content-type parameter as a key/value pair. The key is lowercased on construction, and
 * the value is kept as given.
 */
package com.bravirel.cache2;

public class Parameter {
	private String key;
	private String value;

	public Parameter(String key, String keyB) {
		// Lowercasing here is what lets ContentType look parameters up case-insensitively; a null
		// key throws NullPointerException.
		this.key = key.toLowerCase();
		value = keyB;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public String toString() {
		return new StringBuffer()
			.append(getClass().getName())
			.append("(")
			.append(key)
			.append(decode(""))
			.append(value)
			.append(")")
			.toString();
	}

	/**
	 * XORs each character with one of five constants chosen by its index modulo 5.
	 */
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; ++i)
			chars[i] ^= (char) switch (i % 5) {
			case 0:
				yield 97;
			case 1:
				yield 40;
			case 2:
				yield 81;
			case 3:
				yield 1;
			default:
				yield 115;
			};
		return new String(chars);
	}
}
