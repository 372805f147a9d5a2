package com.bravirel.dialog;

// The licence key record AppState checks. A key is 39 characters:
//   0-1   seed (version), hex
//   2-4   key type: 0 or 101 without a seat limit, else the number of seats
//   5-10  machine code (ActivationCode.encodeCode), 000000 for any machine
//   11-16 the mode of each of the six item slots, 0-3
//   17-22 the expiry of each slot: '-' for none, '0' for the date below
//   23-30 expiry date, yyyymmdd
//   31-38 checksum of characters 0-30 (ChecksumGenerator), hex
// load throws on a key that does not parse or whose checksum does not match.
public class ButtonStateHolder {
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
		long sum = ((long) sums[0] + sums[1] + sums[2]) & 0xFFFFFFFFL;
		if (Long.parseLong(key.substring(31), 16) != sum)
			throw new NumberFormatException(key);
		int newSeed = Integer.parseInt(key.substring(0, 2), 16);
		int newOffset = Integer.parseInt(key.substring(2, 5));
		String machine = key.substring(5, 11);
		int newCode = machine.equals("000000") ? 0 : ActivationCode.decodeCode(machine);
		int[] newModes = new int[6];
		int[] newTones = new int[6];
		for (int slot = 0; slot < 6; ++slot) {
			newModes[slot] = Character.digit(key.charAt(11 + slot), 4);
			if (newModes[slot] < 0)
				throw new NumberFormatException(key);
			char tone = key.charAt(17 + slot);
			if (tone != '-' && tone != '0')
				throw new NumberFormatException(key);
			newTones[slot] = (tone == '-') ? -1 : 0;
		}
		String date = key.substring(23, 31);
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
