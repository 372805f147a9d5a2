/*
 * Takes update callbacks carrying a BodyPacket and an integer position and stores the packet's
 * body in the DownloadManager under that position written as a decimal string.
 */
package com.bravirel.callbacks;

import com.bravirel.net.core.BodyPacket;
import com.bravirel.protocol2.EmptyResultHandler;
import com.bravirel.utils.ValueHolder;

public class SyncCallback extends EmptyResultHandler {
	private final DownloadManager owner;

	protected SyncCallback(DownloadManager owner) {
		this.owner = owner;
	}

	@Override
	public void onUpdate(ValueHolder props) {
		// The property must hold a BodyPacket, or the cast throws ClassCastException; a missing
		// packet causes NullPointerException at getBody.
		BodyPacket entry = (BodyPacket) props.get(decode(""));
		int pos = props.getInt(decode(""));
		String code = String.valueOf(pos);
		owner.storeBody(code, entry.getBody());
	}

	/**
	 * XORs each character with one of five constants chosen by its index modulo 5.
	 */
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; ++i)
			chars[i] ^= (char) switch (i % 5) {
			case 0:
				yield 31;
			case 1:
				yield 95;
			case 2:
				yield 55;
			case 3:
				yield 66;
			default:
				yield 82;
			};
		return new String(chars);
	}
}
