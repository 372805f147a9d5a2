package com.bravirel.config.format;

// One token of a header field's value: a word, or the separator between two.
public class Item {

	private String text;

	public Item(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
