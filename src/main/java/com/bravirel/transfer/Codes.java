/*
 * Groups package-private int constants in a final class whose private constructor prevents
 * instantiation, so the values are only read statically.
 */
package com.bravirel.transfer;

/**
 * Code constants.
 */
final class Codes {

	/**
	 * Each field is a compile-time constant that javac inlines into the classes using it, so
	 * changing a value requires recompiling them.
	 */
	static final int CODE_1 = 1;

	static final int CODE_2 = 2;

	static final int CODE_3 = 3;

	static final int CODE_4 = 4;

	static final int CODE_6 = 6;

	static final int CODE_10 = 10;

	static final int CODE_15 = 15;

	static final int CODE_16 = 16;

	static final int CODE_17 = 17;

	static final int CODE_18 = 18;

	static final int CODE_30 = 30;

	static final int CODE_31 = 31;

	static final int CODE_32 = 32;

	static final int CODE_40 = 40;

	static final int CODE_41 = 41;

	static final int CODE_42 = 42;

	static final int CODE_75 = 75;

	static final int CODE_77 = 77;

	static final int CODE_84 = 84;

	static final int CODE_85 = 85;

	static final int CODE_87 = 87;

	static final int CODE_131 = 131;

	static final int CODE_132 = 132;

	static final int CODE_133 = 133;

	static final int CODE_134 = 134;

	static final int CODE_137 = 137;

	private Codes() {}

}
