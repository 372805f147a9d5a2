package com.bravirel.transfer;

/**
 * Flag constants, usable as bits.
 */
public final class Flags {

	public static final int FLAG_1 = 1;

	public static final int FLAG_2 = 2;

	public static final int FLAG_4 = 4;

	private Flags() {}

}
