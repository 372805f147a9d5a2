/*
 * Receives SessionClient events for one PageCache and turns them into tracker events, messages and
 * record updates through the static helpers on PageCache. Chat-like events become ChatMessage
 * objects stamped with the event time. Incoming transfers are wrapped in a CacheEntry and passed
 * to the transfer listener, while session info and snapshots update cached records. onClosed,
 * onLoggedOut and onErrorCode report connection changes.
 */
package com.bravirel.cache;

import com.bravirel.protocol2.EndianInputStream;
import com.bravirel.transfer.ConfigTable;
import com.bravirel.transfer.SessionClient;
import com.bravirel.transfer.SessionListenerAdapter;
import com.bravirel.transfer.Token;
import com.bravirel.transfer.listener.Transfer;
import com.bravirel.protocol.ChatMessage;
import com.bravirel.protocol.TaggedRecord;
import com.bravirel.protocol.transfer.TransferEvent;
import com.bravirel.utils.ConfigBase;
import com.bravirel.utils.ValueHolder;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class PageCacheCallbacks extends SessionListenerAdapter {
	private final PageCache cache;

	/**
	 * Constructor
	 */
	protected PageCacheCallbacks(PageCache cache) {
		this.cache = cache;
	}

	// ------------------------------ Event handlers ------------------------------
	// On timed message
	public void onTimedTransferStarted(SessionClient client, String envelope, String name,
			String content, long receiveTime) {
		// Type 7 events get the receive time as their timestamp, and a null content becomes an
		// empty string.
		ChatMessage msg = PageCache.createEventFor(cache, 7, name,
				content == null ? "" : content);
		msg.setTimestamp(new Date(receiveTime));
		PageCache.sendFor(cache, msg);
	}

	// On item removed
	public void onItemRemoved(SessionClient client, String group, String item) {
		PageCache.sendEventFor(cache, 6, group, item);
	}

	// On client ready
	public void onClientReady(SessionClient client) {
		PageCache.reportStatusFor(cache);
	}

	// On transfer ready
	public void onTransferReady(ValueHolder props) {
		boolean c = CacheEntry.flag;
		// The transfer is read from props. If bigEndian is true after the event is sent, the
		// shared CacheEntry.flag is set to the opposite of its value on entry.
		Transfer t = (Transfer) props.get(decryptString(""));
		CacheEntry ft = new CacheEntry(t, this.cache);
		TransferEvent evt = new TransferEvent(cache, ft);
		PageCache.transferEventListenerOf(cache).onTransferEvent(evt);
		if (EndianInputStream.bigEndian)
			CacheEntry.flag = !c;
	}

	// Data received
	public void onDataReceived(SessionClient client, String group, String source, String data) {
		// Only when isConnected2 is true is marked text removed, and keywords are then capitalized
		// on the result.
		if (cache.isConnected2()) data = ConfigBase.capitalizeKeywords(ConfigBase.removeMarkedText(data));
		PageCache.sendEventFor(cache, 0, source, data);
	}

	// On chat message
	public void onScheduledDataAdded(SessionClient client, String groupName, String source, String msg, long sendTime) {
		if (cache.isConnected2()) msg = ConfigBase.capitalizeKeywords(ConfigBase.removeMarkedText(msg));
		ChatMessage obj = PageCache.createEventFor(cache, 1, source, msg);
		obj.setTimestamp(new Date(sendTime));
		PageCache.sendFor(cache, obj);
	}

	// Client closed
	public void onClosed(SessionClient client) {
		// State 3 is stored before presence monitoring and wake are turned on.
		PageCache.setConnectionState(cache, 3);
		PageCache.monitorPresenceFor(cache, true);
		PageCache.wakeFor(cache, true);
	}

	// Client logged out
	public void onLoggedOut(SessionClient client) {
		String getInfor = decryptString("");
		PageCache.postEventFor(cache, 99, getInfor);
		cache.disconnect();
	}

	// Error code
	public void onErrorCode(SessionClient client, int code) {
		// Send event
		String getInfor = decryptString("")
				+ PageCache.describeCode2(code);
		// The text joins a fixed prefix with describeCode2, so code 7 ends with the number 7 while
		// codes 3 and 13 end with fixed texts. All are posted as type 99.
		PageCache.postEventFor(cache, 99, getInfor);
	}

	// Flag changed
	public void onFlagChanged(SessionClient type, String groupName, String client,
			boolean enabled) {
		// Types 10 and 11 match the PageCache dispatch actions that send the flag true and false.
		PageCache.sendEventFor(cache, enabled ? 10 : 11, client, "");
	}

	// Session info added
	public void onSessionInfoAdded(SessionClient client, Token info) {
		String groupName = info.getName();
		boolean c;

		// Locate records
		List list = PageCache.lookupAllFor(cache, groupName);

		// Update records
		TaggedRecord entry;
		// Every record under the group name is refreshed from the same token, unless
		// CacheEntry.flag is set, which stops the loop after the first record.
		for (Iterator it = list.iterator(); it.hasNext();) {
			entry = (TaggedRecord) it.next();
			PageCache.populateEntryFor(cache, entry, info);
			if (c = CacheEntry.flag)
				break;
		}
	}

	// On snapshot ready
	public void onSnapshotReady(SessionClient client, ConfigTable snapshot) {
		// Snapshots are applied only while isConnected is false.
		if (cache.isConnected())
			return;

		PageCache.syncEntriesFor(cache, snapshot);
	}

	/**
	 * Decrypt text
	 */
	private static String decryptString(String value) {
		char[] b = value.toCharArray();
		for (int i = 0, len = b.length; i < len; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 26;
				break;
			case 1:
				key = 34;
				break;
			case 2:
				key = 38;
				break;
			case 3:
				key = 94;
				break;
			default:
				key = 5;
				break;
			}
			b[i] = (char) (b[i] ^ key);
		}
		return new String(b);
	}
}
