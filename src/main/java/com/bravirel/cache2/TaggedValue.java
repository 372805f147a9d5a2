/*
 * Holds an integer code and a text, both fixed when the object is constructed.
 */
package com.bravirel.cache2;

class TaggedValue {
	private String text;
	private int code;

	public TaggedValue(int code, String key) {
		this.code = code;
		text = key;
	}

	public int getCode() {
		return code;
	}

	public String getText() {
		return text;
	}
}
