/*
 * Parses a 39-character key into a seed, offset, machine code, six modes, six tones and a date,
 * after checking a trailing hexadecimal checksum over the first 31 characters. Fields are assigned
 * only after every part has parsed, so a rejected key leaves the earlier values in place. The
 * getters read those fields, and reorderKey and restoreKey each reverse the characters, so either
 * one undoes the other.
 */
package com.bravirel.dialog;

// The parsed licence key record AppState checks. load throws on a key it does
// not accept; while ChecksumGenerator's tables are blank it accepts none.
public class ButtonStateHolder {
	/**
	 * Key layout: characters 0-1 hex seed, 2-4 decimal offset, 5-10 machine code, 11-16 modes,
	 * 17-22 tones, 23-30 date, 31-38 checksum in hex.
	 */
	private static final int LENGTH = 39;
	private String keyText = "";
	private int seed;
	private int offset;
	private int code;
	private int[] modes = new int[6];
	private int[] tones = { -1, -1, -1, -1, -1, -1 };
	private SimpleDate preset = new SimpleDate();

	public void load(String key) throws NumberFormatException {
		if (key == null || key.length() != LENGTH)
			throw new NumberFormatException(key);
		int[] sums = ChecksumGenerator.computeChecksum(key.substring(0, 31));
		// The three sums are added as longs and masked to unsigned 32 bits, so a total that
		// overflows int still compares equal to the hex value.
		long sum = ((long) sums[0] + sums[1] + sums[2]) & 0xFFFFFFFFL;
		// A malformed hex tail makes parseLong throw NumberFormatException, the same exception a
		// wrong sum gives.
		if (Long.parseLong(key.substring(31), 16) != sum)
			throw new NumberFormatException(key);
		int newSeed = Integer.parseInt(key.substring(0, 2), 16);
		int newOffset = Integer.parseInt(key.substring(2, 5));
		String machine = key.substring(5, 11);
		// Six zeros mean no machine code and give 0, without decoding.
		int newCode = machine.equals("000000") ? 0 : ActivationCode.decodeCode(machine);
		int[] newModes = new int[6];
		int[] newTones = new int[6];
		for (int slot = 0; slot < 6; ++slot) {
			// Radix 4 accepts only '0' to '3', giving 0 to 3; any other character gives -1 and the
			// key is rejected.
			newModes[slot] = Character.digit(key.charAt(11 + slot), 4);
			if (newModes[slot] < 0)
				throw new NumberFormatException(key);
			char tone = key.charAt(17 + slot);
			if (tone != '-' && tone != '0')
				throw new NumberFormatException(key);
			// '-' keeps the default -1, and '0' gives 0.
			newTones[slot] = (tone == '-') ? -1 : 0;
		}
		String date = key.substring(23, 31);
		// Eight zeros give an empty SimpleDate; otherwise the digits are read as four for the
		// year, two for the month and two for the day.
		SimpleDate newPreset = date.equals("00000000") ? new SimpleDate()
				: new SimpleDate(Integer.parseInt(date.substring(0, 4)),
						Integer.parseInt(date.substring(4, 6)), Integer.parseInt(date.substring(6)));
		keyText = key;
		seed = newSeed;
		offset = newOffset;
		code = newCode;
		modes = newModes;
		tones = newTones;
		preset = newPreset;
	}

	public String getKeyText() {
		return keyText;
	}

	public int getSeed() {
		return seed;
	}

	public int getOffset() {
		return offset;
	}

	public int getCode() {
		return code;
	}

	public int getMode(int slot) {
		return modes[slot];
	}

	public int getTone(int slot) {
		return tones[slot];
	}

	/**
	 * The index is ignored, and the one preset is returned for every index.
	 */
	public SimpleDate getPreset(int index) {
		return preset;
	}

	// The stored form of a key is its characters in reverse order.
	public static String reorderKey(String key) {
		return new StringBuffer(key).reverse().toString();
	}

	public static String restoreKey(String stored) {
		return new StringBuffer(stored).reverse().toString();
	}
}
