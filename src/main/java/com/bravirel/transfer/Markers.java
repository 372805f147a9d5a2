/*
 * Groups package-private int marker constants in a final class with a private constructor, so the
 * class holds values only and is not instantiated.
 */
package com.bravirel.transfer;

/**
 * Marker constants.
 */
final class Markers {

	static final int MARK_0 = 0;

	static final int MARK_1 = 1;

	static final int MARK_3 = 3;

	static final int MARK_4 = 4;

	static final int MARK_5 = 5;

	static final int MARK_6 = 6;

	static final int MARK_7 = 7;

	static final int MARK_10 = 10;

	static final int MARK_13 = 13;

	static final int MARK_14 = 14;

	static final int MARK_15 = 15;

	static final int MARK_19 = 19;

	static final int MARK_47 = 47;

	static final int MARK_49 = 49;

	static final int MARK_60 = 60;

	static final int MARK_65 = 65;

	static final int MARK_66 = 66;

	static final int MARK_67 = 67;

	/**
	 * MARK_87 and MARK_137 equal CODE_87 and CODE_137 in Codes, so a bare int cannot show which of
	 * the two sets it came from.
	 */
	static final int MARK_87 = 87;

	static final int MARK_88 = 88;

	static final int MARK_89 = 89;

	static final int MARK_94 = 94;

	static final int MARK_96 = 96;

	static final int MARK_137 = 137;

	private Markers() {}
	
}
