/*
 * Handles buddy-list service callbacks for one SametimeSession and brings the session online once
 * a list retrieval ends. serviceAvailable asks the service for the list only while the session has
 * none. Both retrieve callbacks then install a new watch list with a UserStatusListener, set
 * extended attribute 6 to true, store a buddy list and mark the session connected and available.
 * Failure reasons with the high bit set are passed to the session as event 99.
 */
package com.bravirel.net.listener;

import com.lotus.sametime.buddylist.BL;
import com.lotus.sametime.buddylist.BLEvent;
import com.lotus.sametime.buddylist.BLServiceListener;
import com.lotus.sametime.core.types.STExtendedAttribute;
import com.bravirel.protocol2.EndianInputStream;

public class BuddyListListener implements BLServiceListener {
	private final SametimeSession session;

	protected BuddyListListener(SametimeSession paramSametimeSession) {
		this.session = paramSametimeSession;
	}

	public void blOverflowed(BLEvent paramBLEvent) {
		int i = paramBLEvent.getReason();
		// Only reason codes with the high bit (0x80000000) set are reported; any other reason is
		// dropped without an event.
		if ((i & 0x80000000) != 0) {
			String str = XOR("") + SametimeSession.describeCode(i);
			SametimeSession.postEvent(this.session, 99, str);
		}
	}

	/**
	 * A failed retrieval still brings the session online, with an empty BL in place of the server
	 * list, so the session ends up holding a non-null list just as after success.
	 */
	public void blRetrieveFailed(BLEvent paramBLEvent) {
		SametimeSession.setWatchList(this.session, SametimeSession
				.getAwarenessService(this.session).createWatchList());
		SametimeSession.getWatchList(this.session).addStatusListener(
				new UserStatusListener(this.session));
		SametimeSession.getAwarenessService(this.session).changeMyAttr(
				new STExtendedAttribute(6, true));
		SametimeSession.setBuddyList(this.session, new BL());
		SametimeSession.updateConnected(this.session, true);
		SametimeSession.updateAvailable(this.session, true);
	}

	public void blRetrieveSucceeded(BLEvent paramBLEvent) {
		int i = SametimeSession.abortFlag;
		SametimeSession.setWatchList(this.session, SametimeSession
				.getAwarenessService(this.session).createWatchList());
		SametimeSession.getWatchList(this.session).addStatusListener(
				new UserStatusListener(this.session));
		SametimeSession.getAwarenessService(this.session).changeMyAttr(
				new STExtendedAttribute(6, true));
		SametimeSession.setBuddyList(this.session, paramBLEvent.getBL());
		// If the event carries no list, an empty BL takes its place, so syncBuddyList and later
		// getBuddyList callers get a list.
		if (SametimeSession.getBuddyList(this.session) == null) {
			SametimeSession.setBuddyList(this.session, new BL());
		}
		SametimeSession.syncBuddyList(this.session, SametimeSession
				.getBuddyList(this.session));
		SametimeSession.applyConnected(this.session, true);
		SametimeSession.applyAvailable(this.session, true);
		// abortFlag is static and shared by every session, and ResolveResultListener reads it.
		// When bigEndian is set, it ends one higher than the value read at entry.
		if (EndianInputStream.bigEndian) {
			i++;
			SametimeSession.abortFlag = i;
		}
	}

	public void blUpdated(BLEvent paramBLEvent) {
	}

	public void blSetSucceeded(BLEvent paramBLEvent) {
	}

	public void blSetFailed(BLEvent paramBLEvent) {
		int i = paramBLEvent.getReason();
		// This uses the same high-bit filter as blOverflowed, but the message goes through
		// reportEvent instead of postEvent.
		if ((i & 0x80000000) != 0) {
			String str = XOR("") + SametimeSession.describeCode(i);
			SametimeSession.reportEvent(this.session, 99, str);
		}
	}

	public void serviceAvailable(BLEvent paramBLEvent) {
		// The list is requested only when the session has none yet, and the retrieve callbacks
		// above handle the result.
		if (SametimeSession.getBuddyList(this.session) == null) {
			SametimeSession.getBuddyListService(this.session).getBuddyList();
		}
	}

	public void serviceUnavailable(BLEvent paramBLEvent) {
	}

	// Decodes an obfuscated string literal.
	private static String XOR(String paramString) {
		char[] arrayOfChar = paramString.toCharArray();
		int i = arrayOfChar.length;
		for (int j = 0; j < i; j++) {
			int k = j;
			char c = arrayOfChar[k];
			int m;
			// Each char is XORed with one of five values chosen by its index mod 5, so index 7
			// uses the case 2 value. XOR is its own inverse, so applying the method twice restores
			// the input.
			switch (j % 5) {
			case 0:
				m = 21;
				break;
			case 1:
				m = 55;
				break;
			case 2:
				m = 95;
				break;
			case 3:
				m = 47;
				break;
			default:
				m = 122;
			}
			arrayOfChar[k] = (char) (c ^ m);
		}
		return new String(arrayOfChar);
	}
}
