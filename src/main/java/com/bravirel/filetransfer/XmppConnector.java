/*
 * Connects one account to an XMPP server through Smack and maps its traffic onto the
 * AbstractTracker model. openConnection parses the JID, registers packet listeners for messages,
 * presence, transfer IQs and plain IQs, logs in, then copies the roster groups into the tracker
 * cache. Incoming packets reach handleMessage and handlePresence through the static bridge
 * methods, which turn them into numeric events. startSession registers each FileUploadTask both in
 * the shared static TransferServer and in a weakly held session map keyed by IQ packet id, then
 * announces it with a TransferIq.
 */
package com.bravirel.filetransfer;

import com.bravirel.contact.SessionAccount;
import com.bravirel.contact.ContactInfo;
import com.bravirel.protocol.AbstractTracker;
import com.bravirel.protocol.ContactStatus;
import com.bravirel.protocol.SessionListener;
import com.bravirel.protocol.TaggedRecord;
import com.bravirel.protocol.transfer.TransferListener;
import com.bravirel.protocol.transfer.TransferTask;
import com.bravirel.utils.ConfigBase;

import java.io.File;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.provider.ProviderManager;

public class XmppConnector extends AbstractTracker implements TransferCallback {

	/**
	 * Standard XMPP client port, passed to getIntProperty as the fallback when no port property is
	 * set.
	 */
	private static final int DEFAULT_PORT = 5222;
	/**
	 * One TransferServer shared by every connector, so all uploads go through a single listening
	 * port and one set of request names.
	 */
	private static TransferServer cache = new TransferServer();

	/**
	 * Filled on the first openConnection and reused afterwards; iqClass ends up holding Message,
	 * messageClass Presence, presenceClass TransferIq and rosterClass IQ.
	 */
	static Class iqClass;
	static Class messageClass;
	static Class presenceClass;
	static Class rosterClass;
	/**
	 * When set, the loops over sessions, roster groups and roster entries stop after their first
	 * item, and openConnection goes on to syncGroups even after reloading an empty roster.
	 */
	public static boolean flag;

	protected static TransferServer getCache() {
		return cache;
	}


	/**
	 * Maps XMPP error codes to message text; a code outside the listed ones, such as 418, gets a
	 * fixed prefix followed by the number itself.
	 */
	protected static String errorText(int code) {
		switch (code) {
		case 400:
			return decode("");
		case 401:
			return decode("");
		case 402:
			return decode("");
		case 403:
			return decode("");
		case 404:
			return decode("");
		case 405:
			return decode("");
		case 406:
			return decode("");
		case 407:
			return decode("");
		case 408:
			return decode("");
		case 409:
			return decode("");
		case 500:
			return decode("");
		case 501:
			return decode("");
		case 502:
			return decode("");
		case 503:
			return decode("");
		case 504:
			return decode("");
		case 510:
			return decode("");
		default:
			return new StringBuffer().append(decode("")).append(code).toString();
		}
	}


	/**
	 * Maps a Smack presence mode to the tracker's status code: AWAY gives 2, CHAT 18,
	 * DO_NOT_DISTURB 14, EXTENDED_AWAY 16, and anything else, AVAILABLE included, gives 1.
	 */
	protected static int modeToCode(Presence.Mode mode) {
		if (mode.equals(Presence.Mode.AWAY)) {
			return 2;
		}
		if (mode.equals(Presence.Mode.CHAT)) {
			return 18;
		}
		if (mode.equals(Presence.Mode.DO_NOT_DISTURB)) {
			return 14;
		}
		if (mode.equals(Presence.Mode.EXTENDED_AWAY)) {
			return 16;
		}
		return 1;
	}


	/**
	 * Inverse of modeToCode; a code other than 1, 2, 14, 16 or 18 gives null, which canConnect
	 * treats as a refusal.
	 */
	protected static Presence.Mode codeToMode(int code) {
		switch (code) {
		case 1:
			return Presence.Mode.AVAILABLE;
		case 2:
			return Presence.Mode.AWAY;
		case 14:
			return Presence.Mode.DO_NOT_DISTURB;
		case 16:
			return Presence.Mode.EXTENDED_AWAY;
		case 18:
			return Presence.Mode.CHAT;
		default:
			return null;
		}
	}


	// Cuts the "/resource" part off a JID.
	protected static String stripResource(String jid) {
		// Cuts at the last slash, so "a@b/c/d" gives "a@b/c", unlike parseJid, which splits at the
		// first slash.
		int slash = jid.lastIndexOf('/');
		return slash == -1 ? jid : jid.substring(0, slash);
	}


	// Splits a JID into user, domain and resource.
	protected static String[] parseJid(String jid) {
		// The resource is split off at the first slash before the domain is split at the first
		// '@', so "u@d/r/x" gives {"u", "d", "r/x"}; missing parts come back empty, so "d" gives
		// {"d", "", ""}.
		String server = "";
		String res = "";
		int slash = jid.indexOf('/');
		if (slash != -1) {
			res = jid.substring(slash + 1);
			jid = jid.substring(0, slash);
		}
		int at = jid.indexOf('@');
		if (at != -1) {
			server = jid.substring(at + 1);
			jid = jid.substring(0, at);
		}
		return new String[] { jid, server, res };
	}


	/**
	 * Always throws; the IOException message is empty when the exception carries no XMPPError and
	 * is errorText of its code otherwise.
	 */
	protected static void rethrowAsIO(XMPPException e) throws IOException {
		XMPPError error = e.getXMPPError();
		throw new IOException(error == null ? "" : errorText(error.getCode()));
	}


	/**
	 * Maps request id to a WeakReference to a FileUploadTask; a task that has been garbage
	 * collected reads as null in getSession and is skipped in getSessions, but its entry stays
	 * until removeSession.
	 */
	private Map sessions = new HashMap();
	private String serverHost;
	private int port;
	private String username;
	private String resource;
	private String domain;
	/**
	 * Appended to a prefix to form each upload's IQ packet id; it starts at 1 and grows by one per
	 * startSession.
	 */
	private long requestCounter = 1;
	private XMPPConnection connection;


	public XmppConnector(SessionListener listener, SessionAccount account, ContactInfo options) {
		this(listener, account, options, 0);
	}


	/**
	 * Runs loadProperties after super and after name and label are set, so serverHost and port
	 * reflect the account's stored settings.
	 */
	public XmppConnector(SessionListener listener, SessionAccount account, ContactInfo options, int index) {
		super(listener, account, options, index);
		name = ConfigBase.normalize(getHost2());
		label = getUserName();
		setState3(50);
		loadProperties();
	}


	public XmppConnector(SessionListener listener, String login, String password) {
		this(listener, login, password, 0);
	}


	public XmppConnector(SessionListener listener, String login, String password, int index) {
		super(listener, index);
		name = ConfigBase.normalize(login);
		// In this form the label field holds the password passed in.
		label = password;
		setState3(50);
		loadProperties();
	}


	public TransferTask sendFile(String name, File file) throws IOException {
		return new FileUploadTask(this, name, file);
	}


	public String getPrimaryKey() {
		return decode("");
	}


	public int getDefaultPort() {
		return DEFAULT_PORT;
	}


	public String getTertiaryKey() {
		return decode("");
	}


	public String getQuaternaryKey() {
		return decode("");
	}


	/**
	 * Returns null both for an unknown id and for a task that has already been collected.
	 */
	protected FileUploadTask getSession(String requestId) {
		Reference ref = (Reference)sessions.get(requestId);
		return ref == null ? null : (FileUploadTask)ref.get();
	}


	/**
	 * Holds the map's lock while copying live tasks into a fresh list, so callers can walk the
	 * result without touching the map.
	 */
	protected List getSessions() {
		List results = new LinkedList();
		synchronized (sessions) {
			for (Iterator it = sessions.values().iterator(); it.hasNext(); ) {
				FileUploadTask task = (FileUploadTask)((Reference)it.next()).get();
				if (task == null) {
					continue;
				} else {
					results.add(task);
				}
				if (flag)
					break;
			}
		}
		return results;
	}


	/**
	 * Also unregisters a live task's request name from the shared TransferServer, so a later
	 * socket asking for that name is closed instead of served.
	 */
	protected FileUploadTask removeSession(String requestId) {
		Reference ref = (Reference)sessions.remove(requestId);
		FileUploadTask task = ref == null? null : (FileUploadTask)ref.get();
		if (task != null) {
			cache.removeUpload(task.getRequestName());
		}
		return task;
	}


	/**
	 * Only chat and normal messages with a body are forwarded, as event 0 from the bare JID; other
	 * types and body-less messages are dropped.
	 */
	private void handleMessage(Message packet) {
		Message.Type type = packet.getType();
		if (type.equals(Message.Type.CHAT) || type.equals(Message.Type.NORMAL)) {
			String text = packet.getBody();
			if (text != null) {
				String host = stripResource(packet.getFrom());
				sendEvent(0, host, text);
			}
		}
	}


	/**
	 * An available or unavailable presence refreshes every tracked record for the bare JID;
	 * subscribe, subscribed and unsubscribed become events 7, 5 and 6, with a null status sent as
	 * an empty string.
	 */
	private void handlePresence(Presence packet) {
		boolean flip = flag;
		Presence.Type type = packet.getType();
		String host = stripResource(packet.getFrom());
		if (type.equals(Presence.Type.AVAILABLE) || 
			type.equals(Presence.Type.UNAVAILABLE)) {
			// Synchronized on this, the same lock that loadProperties takes.
			synchronized (this) {
				List records = lookupAll(host);
				for (Iterator it = records.iterator(); it.hasNext(); ) {
					TaggedRecord rec = (TaggedRecord)it.next();
					updateContact(rec, packet);
					if (flip)
						break;
				}
			}
			return;
		}
		if (type.equals(Presence.Type.SUBSCRIBE)) {
			String text = packet.getStatus();
			text = text == null ? "" : text;
			sendEvent(7, host, text);
			if (!flip)
				return;
		}
		if (type.equals(Presence.Type.SUBSCRIBED)) {
			String text = packet.getStatus();
			text = text == null ? "" : text;
			sendEvent(5, host, text);
			if (!flip)
				return;
		}
		if (type.equals(Presence.Type.UNSUBSCRIBED)) {
			String text = packet.getStatus();
			text = text == null ? "" : text;
			sendEvent(6, host, text);
		}
	}


	/**
	 * A null or non-available presence resets the record to empty text and code 0; an available
	 * one sets its status text and the modeToCode value, so an away contact ends with code 2.
	 */
	private void updateContact(TaggedRecord rec, Presence packet) {
		int size = 0;
		String source = "";
		if (packet != null && packet.getType().equals(Presence.Type.AVAILABLE)) {
			source = packet.getStatus();
			size = modeToCode(packet.getMode());
		}
		rec.setStatus(source);
		rec.setStatus(size);
		dispatchRecord((ContactStatus)rec);
	}


	/**
	 * Copies the roster nickname first, so the record that updateContact dispatches already
	 * carries it.
	 */
	private void updateContactFromEntry(TaggedRecord rec, RosterEntry entry, Presence packet) {
		rec.setAlias(entry.getName());
		updateContact(rec, packet);
	}


	private void syncGroups() {
		Roster roster = connection.getRoster();
		for (Iterator it = roster.getGroups(); it.hasNext(); ) {
			syncGroup((RosterGroup)it.next());
			if (flag)
				break;
		}
	}


	/**
	 * Skips entries that cacheOne already holds under this group, so a repeat call only adds new
	 * roster entries; each new record is added to the cache before updateContactFromEntry
	 * dispatches it.
	 */
	private void syncGroup(RosterGroup group) {
		Roster roster = connection.getRoster();
		String groupName = group.getName();
		for (Iterator it = group.getEntries(); it.hasNext(); ) {
			RosterEntry entry = (RosterEntry)it.next();
			String host = entry.getUser();
			if (cacheOne.find(groupName, host) != null) {
				continue;
			}
			TaggedRecord user = createMessage('b', host, groupName);
			Presence presence = roster.getPresence(host);
			cacheOne.add(groupName, user);
			updateContactFromEntry(user, entry, presence);
			if (flag)
				break;
		}
	}


	// name, label, source
	protected boolean onCreate(String name, String label, String source) throws IOException {
		// Creates a roster entry for name with nickname label in the single group source; an XMPP
		// failure surfaces as an IOException, otherwise it returns true.
		try {
			Roster roster = connection.getRoster();
			roster.createEntry(name, label, new String[] { source });
		} catch (XMPPException e) {
			rethrowAsIO(e);
		}
		return true;
	}


	// serverHost, defaultPort
	protected void openConnection(String serverHost, int defaultPort) throws IOException {
		// The JID is parsed only on the first connect, and reconnects reuse username, domain and
		// resource; a missing user or domain fails before any network work, and an empty resource
		// is replaced by a fixed default.
		if (resource == null) {
			String jid = getHost();
			String[] entries = parseJid(jid);
			username = entries[0];
			domain = entries[1];
			resource = entries[2];
			if (username.length() == 0 || domain.length() == 0) {
				throw new IOException(decode(""));
			} else if (resource.length() == 0) {
				resource = decode("");
			}
		}

		try {
			// A new XMPPConnection is built on every call and replaces the field, so the listeners
			// below belong to this instance only.
			XMPPConnection conn2 = new XMPPConnection(serverHost, defaultPort, domain);
			connection = conn2;
			PacketTypeFilter filter;
			Class cls;

			// Each filter class is stored in its static field the first time and read back on
			// later connections.
			if (iqClass == null) {
				cls = Message.class;
				iqClass = cls;
			} else {
				cls = iqClass;
			}
			filter = new PacketTypeFilter(cls);
			conn2.addPacketListener(new MessageListener(this), filter);

			if (messageClass == null) {
				cls = Presence.class;
				messageClass = cls;
			} else {
				cls = messageClass;
			}
			filter = new PacketTypeFilter(cls);
			conn2.addPacketListener(new PresenceListener(this), filter);

			if (presenceClass == null) {
				cls = TransferIq.class;
				presenceClass = cls;
			} else {
				cls = presenceClass;
			}
			filter = new PacketTypeFilter(cls);
			conn2.addPacketListener(new TransferRequestListener(this), filter);

			if (rosterClass == null) {
				cls = IQ.class;
				rosterClass = cls;
			} else {
				cls = rosterClass;
			}
			filter = new PacketTypeFilter(cls);
			conn2.addPacketListener(new IqErrorListener(this), filter);

			conn2.addConnectionListener(new ConnectionClosedListener(this));

			String pw = getPassword();
			// All listeners are registered before login, so they are in place for the packets that
			// follow it.
			conn2.login(username, pw, resource);

			Roster roster = conn2.getRoster();
			roster.setSubscriptionMode(2);
			// With no roster groups yet, the roster is reloaded with RosterChangeListener attached
			// and the method returns before syncGroups, setRunning and wake; requestGroupSync,
			// markRunning and signalWake are available for those steps later.
			if (roster.getGroupCount() == 0) {
				roster.addRosterListener(new RosterChangeListener(this));
				roster.reload();
				if (!flag) {
					return;
				}
			}
			syncGroups();

			// The connector is marked running and woken only after the roster has been copied into
			// the cache.
			setRunning(true);
			wake(true);
		} catch (XMPPException e) {
			rethrowAsIO(e);
		}
	}


	/**
	 * Does nothing when openConnection never created a connection; the field is not cleared after
	 * close.
	 */
	public void disconnect() {
		if (connection != null) {
			connection.close();
		}
	}


	/**
	 * Removes the first entry matching name from group source and returns false only when that
	 * group does not exist, true even when nothing matched.
	 */
	protected boolean onAdd(String name, String source) throws IOException {
		Roster roster = connection.getRoster();
		RosterGroup group = roster.getGroup(source);
		if (group == null) {
			return false;
		}

		RosterEntry entry = null;
		Iterator it = group.getEntries();
		while (it.hasNext()) {
			RosterEntry record = (RosterEntry)it.next();
			if (name.equals(record.getUser())) {
				entry = record;
				try {
					group.removeEntry(entry);
				} catch (XMPPException e) {
					rethrowAsIO(e);
				}
				break;
			}
		}

		// If the removed entry then reports no groups and we receive its presence (BOTH or TO), an
		// UNSUBSCRIBE presence is sent to it.
		if (entry != null && !entry.getGroups().hasNext()) {
			RosterPacket.ItemType type = entry.getType();
			if (type.equals(RosterPacket.ItemType.BOTH) || 
				type.equals(RosterPacket.ItemType.TO)) {
				Presence presence = new Presence(Presence.Type.UNSUBSCRIBE);
				presence.setTo(name);
				connection.sendPacket(presence);
			}
		}
		return true;
	}


	/**
	 * Sends data as a chat message to name and always reports success.
	 */
	protected boolean canSetValue(String name, String data) throws IOException {
		Message message = new Message();
		message.setBody(data);
		message.setTo(name);
		message.setType(Message.Type.CHAT);
		connection.sendPacket(message);
		return true;
	}


	/**
	 * Broadcasts an available presence with the mapped mode and the status text, so code 14 sends
	 * DO_NOT_DISTURB; an unknown code sends nothing and returns false.
	 */
	protected boolean canConnect(int code, String message) throws IOException {
		Presence.Mode mode = codeToMode(code);
		if (mode != null) {
			Presence packet = new Presence(Presence.Type.AVAILABLE);
			packet.setMode(mode);
			packet.setStatus(message);
			connection.sendPacket(packet);
			return true;
		} else {
			return false;
		}
	}


	/**
	 * Gives the session a unique request name, starts the shared server on first use, registers
	 * the session in both the server and the weak map, then sends a SET TransferIq whose payload
	 * tells the peer where to connect.
	 */
	protected void startSession(FileUploadTask session) throws IOException {
		boolean flip = flag;
		String name = session.getName2();
		String label = session.getUrl();
		String requestName;

		// The name joins the current millisecond with the URL-encoded getUrl and getName2 values;
		// identical values within the same millisecond collide, so the loop repeats until the
		// clock moves on.
		do {
			requestName = new StringBuffer().append("").append(System.currentTimeMillis()).append("").append(ConfigBase.urlEncode(label)).append("").append(ConfigBase.urlEncode(name)).toString();
		} while (cache.getUpload(requestName) != null);

		if (!cache.isRunning()) {
			cache.start2();
		}

		session.setRequestName(requestName);
		cache.register(session);
		String requestId = new StringBuffer().append(decode("")).append(requestCounter).toString();
		session.setRequestId(requestId);
		// Held weakly, so this map alone does not keep an abandoned upload alive.
		sessions.put(requestId, new WeakReference(session));
		requestCounter++;

		TransferIq iq = new TransferIq();
		String state = session.getAlias();
		iq.setSessionId(state);
		iq.setPacketID(requestId);
		long count = session.getSize();
		// The task size goes into the offset field, and a size of -1 or below would be left out of
		// the XML.
		iq.setOffset(count);
		iq.setTo(label);
		iq.setType(IQ.Type.SET);
		// getLocalHost can throw UnknownHostException, an IOException that reaches the caller
		// after the session is already registered.
		String address = InetAddress.getLocalHost().getHostAddress();
		// The payload joins a prefix, this host's address, the server port and the request name,
		// which SocketHandler later matches against the header target.
		iq.setPayload(new StringBuffer().append(decode("")).append(address).append("").append(cache.getPort()).append(requestName).toString());

		connection.sendPacket(iq);
		if (flip) {
			com.bravirel.protocol2.EndianInputStream.bigEndian = (!com.bravirel.protocol2.EndianInputStream.bigEndian);
		}
	}


	protected void sendNotFound(TransferIq packet) {
		sendError(packet, 404);
	}


	protected void sendNotAcceptable(TransferIq packet) {
		sendError(packet, 406);
	}


	/**
	 * Acknowledges a transfer request with an empty RESULT IQ that reuses its packet id, so the
	 * sender can pair the reply with its request.
	 */
	protected void sendResult(TransferIq packet) {
		IQ iq = new EmptyIq(this);
		iq.setPacketID(packet.getPacketID());
		iq.setTo(packet.getFrom());
		iq.setType(IQ.Type.RESULT);
		connection.sendPacket(iq);
	}


	/**
	 * Sends an ERROR IQ back to the request's sender with its packet id, its own child element and
	 * the given code, such as 404 from sendNotFound.
	 */
	private void sendError(TransferIq packet, int code) {
		IQ iq = new ErrorIq(this, packet);
		XMPPError error = new XMPPError(code);
		iq.setError(error);
		iq.setPacketID(packet.getPacketID());
		iq.setTo(packet.getFrom());
		iq.setType(IQ.Type.ERROR);
		connection.sendPacket(iq);
	}


	/**
	 * The port falls back to 5222 when its property is absent; this is synchronized on the same
	 * lock as handlePresence's record updates.
	 */
	public synchronized void loadProperties() {
		super.loadProperties();
		String entry = decode("");
		String key = decode("");
		String value = getPropertyOr(entry, key);
		serverHost = value;
		entry = decode("");
		int number = getIntProperty(entry, DEFAULT_PORT);
		port = number;
	}


	/**
	 * Maps outgoing event codes to XMPP actions: 0 and 2 send a message and return sendMessage's
	 * result, 5 sends SUBSCRIBED, 6 UNSUBSCRIBED and 7 SUBSCRIBE, with false returned for these
	 * and for any other code.
	 */
	protected boolean dispatch(int code, String name, String message) throws IOException {
		boolean flip = flag;
		Presence presence;
		// Case 7 breaks out of this labeled block straight to the SUBSCRIBE send, while case 6
		// breaks only the switch and reaches the UNSUBSCRIBED send.
		subscribe: {
			switch (code) {
			case 0:
			case 2:
				return sendMessage(name, message);
			case 5:
				presence = new Presence(Presence.Type.SUBSCRIBED);
				presence.setStatus(message);
				presence.setTo(name);
				connection.sendPacket(presence);
				if (flip) {
					break;
				}
				return false;
			case 6:
				break;
			case 7:
				break subscribe;
			default:
				return false;
			}
			presence = new Presence(Presence.Type.UNSUBSCRIBED);
			presence.setStatus(message);
			presence.setTo(name);
			connection.sendPacket(presence);
			if (!flip) {
				return false;
			}
		}
		presence = new Presence(Presence.Type.SUBSCRIBE);
		presence.setStatus(message);
		presence.setTo(name);
		connection.sendPacket(presence);
		return false;
	}


	/**
	 * Turns a missing class into a NoClassDefFoundError carrying the original message, so callers
	 * need no checked-exception handling.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			NoClassDefFoundError error = new NoClassDefFoundError(e.getMessage());
			throw error;
		}
	}


	/**
	 * Package-level static bridges to private fields and methods, callable from other classes in
	 * this package.
	 */
	static Map getSessionMap(XmppConnector connector) {
		return connector.sessions;
	}


	static void notifyDisconnected(XmppConnector connector) {
		connector.connectionLost();
	}


	static void dispatchMessage(XmppConnector connector, Message message) {
		connector.handleMessage(message);
	}


	static void dispatchPresence(XmppConnector connector, Presence presence) {
		connector.handlePresence(presence);
	}


	static XMPPConnection getConnection(XmppConnector connector) {
		return connector.connection;
	}


	static void requestGroupSync(XmppConnector connector) {
		connector.syncGroups();
	}


	static void markRunning(XmppConnector connector, boolean running) {
		connector.setRunning(running);
	}


	static void signalWake(XmppConnector connector, boolean wake) {
		connector.wake(wake);
	}


	static TransferListener getTransferHandler(XmppConnector connector) {
		return connector.handle;
	}


	// Decodes an obfuscated string constant.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 55;
				break;
			case 1:
				key = 26;
				break;
			case 2:
				key = 10;
				break;
			case 3:
				key = 28;
				break;
			default:
				key = 70;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}


	static {
		// Registers TransferRequestProvider with Smack's ProviderManager when the class loads,
		// before any connection exists, so incoming transfer IQs can be parsed into packets.
		ProviderManager.addIQProvider(decode(""), decode(""), new TransferRequestProvider());
	}

	
	private static final String EMPTY_NAME = "";
	private static final String EMPTY_RESOURCE = "";
	private static final String EMPTY_DOMAIN = "";
}
