/*
 * Mutable pair of strings read and written through static accessors that take the pair as an
 * argument. Each setter returns the value it stored, so it can be used inside an expression.
 */
package com.bravirel.ui;

import com.bravirel.transfer.Token;

class StringPair {

	private String second;

	private String first;

	/**
	 * Reached only through the three-argument constructor below.
	 */
	private StringPair(String first, String second) {
		this.first = first;
		this.second = second;
	}

	// the token argument is not used
	StringPair(String first, String second, Token token) {
		this(first, second);
	}

	static String getSecond(StringPair pair) {
		return pair.second;
	}

	static String getFirst(StringPair pair) {
		return pair.first;
	}

	static String setSecond(StringPair pair, String second) {
		pair.second = second;
		return second;
	}

	static String setFirst(StringPair pair, String first) {
		pair.first = first;
		return first;
	}

}
