/*
 * Drives a session through a SessionClient created in openConnection. Requests from the tracker
 * base class, such as group edits, status, text, flags and file sends, become SessionClient calls.
 * Server events come back through the PageCacheCallbacks registered on that client, which reach
 * this class only through the static helpers near the end. Status numbers are translated by
 * mapStatusCode going out and by decodeType coming in, and the shared CacheEntry.flag changes
 * control flow in construction, dispatch and syncEntries.
 */
package com.bravirel.cache;

import com.bravirel.contact.SessionAccount;
import com.bravirel.contact.ContactInfo;
import com.bravirel.dialog.InvalidLicenseException;
import com.bravirel.protocol2.EndianInputStream;
import com.bravirel.transfer.ConfigTable;
import com.bravirel.transfer.FileUpload;
import com.bravirel.transfer.SessionClient;
import com.bravirel.transfer.Token;
import com.bravirel.protocol.AbstractTracker;
import com.bravirel.protocol.ChatMessage;
import com.bravirel.protocol.ContactStatus;
import com.bravirel.protocol.SessionListener;
import com.bravirel.protocol.StatusInfo;
import com.bravirel.protocol.TaggedRecord;
import com.bravirel.protocol.transfer.TransferListener;
import com.bravirel.protocol.transfer.TransferTask;
import com.bravirel.utils.ConfigBase;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class PageCache extends AbstractTracker implements PageCacheView {
	private final static String HOST_KEY = "";
	private final static String DEFAULT_HOST = "";
	private final static String PORT_KEY = "";
	private final static int DEFAULT_PORT = 5050;
	private final static String SERVICE_NAME = "";

	// Map status code, -1 if the status is not supported
	protected static int mapStatusCode(int status) {
		// Used by canConnect. Codes 2 and 14, and any code below 1 or above 15, give -1.
		// decodeType reverses every pair except 15 to 12, since decodeType sends 12 to its default
		// of 1. For example, 7 becomes 2, and decodeType(2) gives 7 again.
		switch (status) {
		case 1:
			return 0;
		case 3:
			return 999;
		case 4:
			return 1;
		case 5:
			return 6;
		case 6:
			return 8;
		case 7:
			return 2;
		case 8:
			return 3;
		case 9:
			return 4;
		case 10:
			return 5;
		case 11:
			return 7;
		case 12:
			return 9;
		case 13:
			return 99;
		case 15:
			return 12;
		default:
			return -1;
		}
	}

	// Describe code
	protected static String describeCode2(int code) {
		// Codes 3 and 13 get fixed texts. Any other code is appended as a number between a fixed
		// prefix and suffix.
		switch (code) {
		case 3:
			return decryptString("");
		case 13:
			return decryptString("");
		default:
			return decryptString("") + code + "";
		}
	}

	// Decode type
	protected static int decodeType(int type) {
		switch (type) {
		case 1:
			return 4;
		case 2:
			return 7;
		case 3:
			return 8;
		case 4:
			return 9;
		case 5:
			return 10;
		case 6:
			return 5;
		case 7:
			return 11;
		case 8:
			return 6;
		case 9:
			return 12;
		case 99:
			return 13;
		case 999:
			return 3;
		default:
			return 1;
		}
	}

	private String label2;
	/**
	 * Set by openConnection, and the methods that talk to the server need it non-null, so
	 * openConnection must run first. Only disconnect checks it for null.
	 */
	private SessionClient diskCache;
	private int limit;

	public PageCache(SessionListener handler, SessionAccount portal,
			ContactInfo renamedTopic) {
		this(handler, portal, renamedTopic, 0);
	}

	public PageCache(SessionListener handler, SessionAccount portal,
			ContactInfo topic, int status) {
		super(handler, portal, topic, status);
		boolean c = CacheEntry.flag;
		// Construction completes only when check(5) succeeds and CacheEntry.flag was false when
		// read. Otherwise InvalidLicenseException is thrown, after the fields have already been
		// set.
		if (check(5)) {
			name = ConfigBase.removeSpaces(getHost2());
			label = getUserName();
			setState3(0x28);
			loadProperties();
			if (!c)
				return;
			// Reached only with the flag set: bigEndian is inverted before the throw, and that
			// value decides whether PageCacheCallbacks.onTransferReady toggles the flag.
			EndianInputStream.bigEndian = !EndianInputStream.bigEndian;
		}
		throw new InvalidLicenseException();
	}

	public PageCache(SessionListener handler, String renamedTopic,
			String popupTopic) {
		this(handler, renamedTopic, popupTopic, 0);
	}

	public PageCache(SessionListener handler, String renamedTopic,
			String popupTopic, int status) {
		super(handler, status);
		// Same check as the other full constructor, but the flag is read after loading properties,
		// and bigEndian is left untouched.
		if (check(5)) {
			name = ConfigBase.removeSpaces(renamedTopic);
			label = popupTopic;
			setState3(0x28);
			loadProperties();
			if (!CacheEntry.flag)
				return;
		}
		throw new InvalidLicenseException();
	}

	public String getPrimaryKey() {
		return decryptString("");
	}

	// Get port
	public int getDefaultPort() {
		return PageCache.DEFAULT_PORT;
	}

	public String getTertiaryKey() {
		return decryptString("");
	}

	public String getQuaternaryKey() {
		return decryptString("");
	}

	/**
	 * Needs a connected diskCache. The returned CacheEntry wraps the new upload and registers its
	 * own EntryListener on it.
	 */
	public TransferTask sendFile(String label, File file) throws IOException {
		FileUpload engine = diskCache.openTransfer(label, file);
		return new CacheEntry(engine, this);
	}

	// Populate entry
	private void populateEntry(TaggedRecord entry, Token info) {
		String label = "";
		int type = 0;
		// The label is kept only when the token has a width and its level decodes to 13, which is
		// level 99. Otherwise the label stays empty, and the type is whatever decodeType returns,
		// or 0 without a width.
		if (info.hasWidth()) {
			type = PageCache.decodeType(info.getLevel());
			if (type == 13)
				label = info.getLabel();
		}
		entry.setStatus(label);
		// Integer division by 60, so an indent of 125 gives 2 and anything under 60 gives 0.
		entry.setState(info.getIndent() / 60);
		entry.setFlags(info.isBold() ? 1 : 0);
		entry.setStatus(type);
		dispatchRecord((ContactStatus) entry);
	}

	private void syncEntries(ConfigTable digest) {
		boolean c = CacheEntry.flag;
		// Scan groups
		groups: for (Iterator ig = digest.getKeys().iterator(); ig.hasNext();) {
			String label = (String) ig.next();
			for (Iterator t = digest.lookup(label).iterator(); t.hasNext();) {
				String item = (String) t.next();
				if (cacheOne.find(label, item) == null) {
					TaggedRecord entry = createMessage('b', item, label);
					cacheOne.add(label, entry);
					dispatchRecord((ContactStatus) entry);
					if (c)
						break groups;
				}
			}
		}
		// Secondary entries go to cacheThree as 'i' records under one fixed group and are not
		// dispatched. Existing ones are skipped, and the flag ends the loop after the first
		// addition.
		for (Iterator it = digest.getSecondary().iterator(); it.hasNext();) {
			String topic = (String) it.next();
			if (cacheThree.find(decryptString(""), topic) != null)
				continue;
			TaggedRecord entry = createMessage('i', topic, decryptString(""));
			cacheThree.add(decryptString(""), entry);
			if (c)
				break;
		}
	}

	// On create
	protected boolean onCreate(String seriesName, String seriesUrl, String seriesCredit)
			throws IOException {
		diskCache.sendAccess(seriesName, seriesCredit, "");
		return true;
	}

	// On delete
	protected boolean onDelete(String seriesName, String topic, String type)
			throws IOException {
		// Only the series name is sent, and topic and type are ignored. Like the other edit hooks,
		// this returns true unless the send throws.
		diskCache.sendGrant(seriesName);
		return true;
	}

	// Open connection
	protected void openConnection(String domain, int port2) throws IOException {
		// Connect to server
		diskCache = new SessionClient(getHost(), getPassword());
		diskCache.addListener(new PageCacheCallbacks(this));
		diskCache.connect(domain, port2);
	}

	// Disconnect
	public void disconnect() {
		if (diskCache != null)
			diskCache.disconnect();
	}

	// On add
	protected boolean onAdd(String groupName, String entryName) throws IOException {
		diskCache.sendRevoke(groupName, entryName);
		return true;
	}

	// On remove
	protected boolean onRemove(String groupName, String topic) throws IOException {
		diskCache.sendDeny(groupName);
		return true;
	}

	// Can set value
	protected boolean canSetValue(String groupName, String value) throws IOException {
		// Empty value
		if (value == null && getStatus() > 1)
			value = getSessionId();
		// A null value is replaced by the session id once status is above 1. If the value is still
		// null, an empty string is sent.
		diskCache.sendSubscribeDefault(groupName, value == null ? "" : value);
		return true;
	}

	// Can set status
	protected boolean canSetStatus(int status) throws IOException {
		switch (status) {
		case 3:
			return true;
		default:
			return false;
		}
	}

	// Can connect
	protected boolean canConnect(int status, String info) throws IOException {
		// Is status valid
		int status2 = PageCache.mapStatusCode(status);
		if (status2 != -1) {
			diskCache.setState(status2, info, false);
			return true;
		}
		return false;
	}

	// Load properties
	public void loadProperties() {
		super.loadProperties();
		label2 = getPropertyOr(decryptString(""), decryptString(""));
		limit = getIntProperty(decryptString(""), 5050);
	}

	// Execute command
	protected boolean dispatch(int action, String command, String value)
			throws IOException {
		boolean c = CacheEntry.flag;
		// With the flag clear, 6 sends text, 10 sends the flag true and 11 sends it false, each
		// then returning true. With the flag set, 6 still sends its text; 6 and 10 then send the
		// flag true and then false, 11 sends only false, and all three fall through to
		// super.dispatch.
		stop: {
			switch (action) {
			case 6:
				diskCache.sendText(command, value);
				if (c)
					break;
				return true;
			case 10:
				break;
			case 11:
				break stop;
			default:
				return super.dispatch(action, command, value);
			}
			diskCache.sendFlag(command, true);
			if (!c)
				return true;
		}
		diskCache.sendFlag(command, false);
		if (!c)
			return true;
		return super.dispatch(action, command, value);
	}

	// Access helpers for PageCacheCallbacks
	static ChatMessage createEventFor(PageCache cache, int type, String source, String text) {
		return cache.createEventFrom(type, source, text);
	}

	static void sendFor(PageCache cache, StatusInfo message) {
		cache.send(message);
	}

	static void sendEventFor(PageCache cache, int type, String source, String text) {
		cache.sendEvent(type, source, text);
	}

	static void reportStatusFor(PageCache cache) {
		cache.connectionLost();
	}

	static TransferListener transferEventListenerOf(PageCache cache) {
		return cache.handle;
	}

	static int setConnectionState(PageCache cache, int state) {
		cache.priority = state;
		return state;
	}

	static void monitorPresenceFor(PageCache cache, boolean enabled) {
		cache.setRunning(enabled);
	}

	static void wakeFor(PageCache cache, boolean enabled) {
		cache.wake(enabled);
	}

	static void postEventFor(PageCache cache, int type, String text) {
		cache.sendEvent(type, text);
	}

	static List lookupAllFor(PageCache cache, String groupName) {
		return cache.lookupAll(groupName);
	}

	static void populateEntryFor(PageCache cache, TaggedRecord entry, Token info) {
		cache.populateEntry(entry, info);
	}

	static void syncEntriesFor(PageCache cache, ConfigTable digest) {
		cache.syncEntries(digest);
	}

	/**
	 * XORs each character with one of five fixed keys chosen by index modulo 5, so applying it
	 * again to the result restores the input.
	 */
	private static String decryptString(String value) {
		char[] b = value.toCharArray();
		for (int i = 0, len = b.length; i < len; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 35;
				break;
			case 1:
				key = 1;
				break;
			case 2:
				key = 5;
				break;
			case 3:
				key = 97;
				break;
			default:
				key = 53;
				break;
			}
			b[i] = (char) (b[i] ^ key);
		}
		return new String(b);
	}
}
