/*
 * Holds three package-private int constants, 0 to 2, in a final, non-instantiable class.
 */
package com.bravirel.transfer;

/**
 * Mode constants.
 */
final class Modes {

	static final int MODE_0 = 0;

	static final int MODE_1 = 1;

	static final int MODE_2 = 2;

	private Modes() {}

}
