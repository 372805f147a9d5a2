package com.bravirel.transfer;

// Reads the fields of a packet by their keys.
class EntryIndex {

	private final Record[] entries;

	EntryIndex(final IndexFile file, final Record[] entries) {
		this.entries = entries;
	}

	// The first field with the key, null when the packet has none.
	Record find(final int key) {
		for (int i = 0; i < entries.length; i++) {
			if (entries[i] != null && Record.keyOf(entries[i]) == key) {
				return entries[i];
			}
		}
		return null;
	}

	boolean has(final int key) {
		return find(key) != null;
	}

	String getText(final int key) {
		Record entry = find(key);
		return entry == null ? "" : entry.asString();
	}

	int getInt(final int key) {
		Record entry = find(key);
		return entry == null ? 0 : entry.toInt();
	}

	long getLong(final int key) {
		Record entry = find(key);
		return entry == null ? 0L : entry.toLong();
	}
}
