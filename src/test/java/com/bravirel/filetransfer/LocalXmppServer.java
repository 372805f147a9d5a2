/*
 * Keeps all state in the server object (passwords, one roster per bare JID, the signed-on
 * sessions), and every stanza handler runs under the server's lock. An acceptor thread starts a
 * Session thread per socket; each Session answers the stream header, parses every top-level child
 * into an Element tree and passes it to handle. handle sends a session to signOn until it has a
 * JID, then serves roster iqs, presence and addressed stanzas; roster changes go back as roster
 * pushes through deliver, which reaches every session of a bare JID. When a stream ends, signOff
 * sends unavailable presence for that session.
 */
package com.bravirel.filetransfer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

// A small XMPP server for domain "localhost" on 127.0.0.1, for the tests of the
// XMPP back end. It speaks what Smack 2.0.0 uses: a stream without TLS or SASL,
// sign-on with jabber:iq:auth (plain password), the roster (get, set, pushes),
// presence with subscriptions (subscribe, subscribed, unsubscribe,
// unsubscribed), and routes messages and iqs between the signed-on accounts.
class LocalXmppServer {

	static final String DOMAIN = "localhost";

	private final Map passwords = new HashMap();
	private final Map rosters = new HashMap(); // user -> (contact JID -> Item)
	/**
	 * Holds only signed-on sessions, added in signOn and removed in signOff, both under the server
	 * lock.
	 */
	private final List sessions = new ArrayList();
	private final ServerSocket serverSocket;
	/**
	 * One counter for stream ids and roster-push ids, so no two ids repeat within a server; it
	 * changes only under the server lock.
	 */
	private int streams;

	LocalXmppServer(String[] users, String[] passwords) throws IOException {
		for (int i = 0; i < users.length; i++) {
			this.passwords.put(users[i], passwords[i]);
			// Rosters are keyed by bare JID such as 'alice@localhost', and only users given here
			// have one, so subscription presence to any other address is dropped.
			rosters.put(users[i] + "@" + DOMAIN, new LinkedHashMap());
		}
		// Port 0 lets the system choose a free port, read back through getPort; the socket listens
		// on the loopback address only.
		serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread() {
			public void run() {
				try {
					// The loop ends when close() shuts the server socket and accept throws; the
					// daemon flag keeps this thread from holding the JVM open.
					while (true) {
						new Session(serverSocket.accept()).start();
					}
				} catch (IOException e) {
				}
			}
		};
		acceptor.setDaemon(true);
		acceptor.start();
	}

	int getPort() {
		return serverSocket.getLocalPort();
	}

	void close() throws IOException {
		serverSocket.close();
	}

	// Stores a mutual subscription: user has contact in the group, contact has user unfiled.
	synchronized void subscribe(String user, String contact, String group) {
		// No roster push is sent, so a session already signed on sees this entry only on its next
		// roster get.
		Item item = item(user + "@" + DOMAIN, contact + "@" + DOMAIN);
		item.name = contact;
		item.groups.add(group);
		item.to = item.from = true;
		item = item(contact + "@" + DOMAIN, user + "@" + DOMAIN);
		item.to = item.from = true;
	}

	/**
	 * Creates the entry when it is missing; owner must be a bare JID given to the constructor, or
	 * there is no roster map to look in.
	 */
	private Item item(String owner, String contact) {
		Map roster = (Map) rosters.get(owner);
		Item item = (Item) roster.get(contact);
		if (item == null) {
			item = new Item(contact);
			roster.put(contact, item);
		}
		return item;
	}

	/**
	 * 'alice@localhost/desk' becomes 'alice@localhost'; a JID without '/' comes back unchanged.
	 */
	private static String bare(String jid) {
		int slash = jid.indexOf('/');
		return slash < 0 ? jid : jid.substring(0, slash);
	}

	private synchronized void handle(Session from, Element stanza) throws IOException {
		String type = stanza.attr("type");
		String to = stanza.attr("to");
		// Before sign-on only jabber:iq:auth iqs are served; anything else gets a 401
		// not-authorized error and is not routed.
		if (from.jid == null) {
			if (stanza.name.equals("iq") && "jabber:iq:auth".equals(stanza.child("query").attr("xmlns"))) {
				signOn(from, stanza);
			} else {
				from.send(reply(stanza, "error").add(error(401, "auth", "not-authorized")));
			}
			return;
		}
		// The sender's full JID replaces any from attribute the client wrote.
		stanza.attrs.put("from", from.jid);
		// iqs with no address, to the server or to the sender's own bare JID are served here; iqs
		// to other accounts go to routing below.
		if (stanza.name.equals("iq") && (to == null || to.equals(DOMAIN) || to.equals(bare(from.jid)))) {
			Element query = stanza.child("query");
			if (query != null && "jabber:iq:roster".equals(query.attr("xmlns"))) {
				roster(from, stanza, query);
			} else if ("get".equals(type) || "set".equals(type)) {
				from.send(reply(stanza, "error").add(error(501, "cancel", "feature-not-implemented")));
			}
		} else if (stanza.name.equals("presence")) {
			presence(from, stanza, type, to);
		} else if (to != null) {
			boolean delivered = false;
			for (Iterator it = sessions.iterator(); it.hasNext();) {
				Session session = (Session) it.next();
				// A full-JID match gets any stanza; a message to a bare JID goes to every session
				// of that account, while an iq to another account's bare JID matches none.
				if (session.jid.equals(to) || (stanza.name.equals("message") && session.bareJid().equals(to))) {
					session.send(stanza);
					delivered = true;
				}
			}
			// An undelivered get or set gets a 503 reply whose from is the address tried, so the
			// request is answered; undelivered results and errors are dropped.
			if (!delivered && stanza.name.equals("iq") && ("get".equals(type) || "set".equals(type))) {
				Element error = reply(stanza, "error").add(error(503, "cancel", "service-unavailable"));
				error.attrs.put("from", to);
				from.send(error);
			}
		}
	}

	private void signOn(Session from, Element iq) throws IOException {
		Element query = iq.child("query");
		// A get asks which fields sign-on needs; the reply lists username, password and resource,
		// and the client then sends a set with them.
		if ("get".equals(iq.attr("type"))) {
			Element fields = new Element("query").attr("xmlns", "jabber:iq:auth");
			fields.add(new Element("username")).add(new Element("password")).add(new Element("resource"));
			from.send(reply(iq, "result").add(fields));
			return;
		}
		String user = query.childText("username");
		String password = (String) passwords.get(user);
		// An unknown user and a wrong password get the same 401 reply.
		if (password == null || !password.equals(query.childText("password"))) {
			from.send(reply(iq, "error").add(error(401, "auth", "not-authorized")));
			return;
		}
		from.jid = user + "@" + DOMAIN + "/" + query.childText("resource");
		sessions.add(from);
		from.send(reply(iq, "result"));
	}

	private void roster(Session from, Element iq, Element query) throws IOException {
		Map roster = (Map) rosters.get(from.bareJid());
		if ("get".equals(iq.attr("type"))) {
			Element result = new Element("query").attr("xmlns", "jabber:iq:roster");
			for (Iterator it = roster.values().iterator(); it.hasNext();) {
				result.add(((Item) it.next()).toElement());
			}
			from.send(reply(iq, "result").add(result));
			return;
		}
		Element change = query.child("item");
		String contact = bare(change.attr("jid"));
		if ("remove".equals(change.attr("subscription"))) {
			Item item = (Item) roster.remove(contact);
			if (item != null) {
				// The item is already out of the roster; marking it removed makes the push report
				// subscription 'remove'.
				item.removed = true;
				push(from.bareJid(), item);
			}
		} else {
			Item item = item(from.bareJid(), contact);
			item.name = change.attr("name");
			// A set replaces the name and every group with what the request carries, a missing
			// name included; subscription flags stay as they were.
			item.groups.clear();
			for (Iterator it = change.children.iterator(); it.hasNext();) {
				Element group = (Element) it.next();
				if (group.name.equals("group")) {
					item.groups.add(group.text.toString());
				}
			}
			push(from.bareJid(), item);
		}
		from.send(reply(iq, "result"));
	}

	private void presence(Session from, Element presence, String type, String to) throws IOException {
		String user = from.bareJid();
		if (type == null || type.equals("unavailable")) {
			// initial holds only for the session's first available presence, which is when it is
			// also sent the stored presence of each contact it has a 'to' subscription to.
			boolean initial = from.presence == null && type == null;
			// Kept so that new subscribers can be sent it and signOff knows whether unavailable
			// must be sent.
			from.presence = type == null ? presence : null;
			for (Iterator it = ((Map) rosters.get(user)).values().iterator(); it.hasNext();) {
				Item item = (Item) it.next();
				if (item.from) {
					deliver(item.jid, presence);
				}
				if (initial && item.to) {
					for (Iterator s = sessions.iterator(); s.hasNext();) {
						Session contact = (Session) s.next();
						if (contact.bareJid().equals(item.jid) && contact.presence != null) {
							from.send(contact.presence);
						}
					}
				}
			}
			// Sent to every session of the sender, this one included.
			deliver(user, presence);
			return;
		}
		String contact = bare(to);
		// Subscription stanzas carry the sender's bare JID instead of the full JID set in handle.
		presence.attrs.put("from", user);
		if (!rosters.containsKey(contact)) {
			return;
		}
		Item mine = item(user, contact);
		if (type.equals("subscribe")) {
			mine.ask = true;
		} else {
			Item theirs = item(contact, user);
			boolean granted = type.equals("subscribed");
			if (granted || type.equals("unsubscribed")) {
				// Example: bob sends 'subscribed' to alice, so bob's entry for alice gets
				// from=true, alice's entry for bob gets to=true, and alice's pending ask is
				// cleared; 'unsubscribed' sets both flags false.
				mine.from = theirs.to = granted;
				theirs.ask = false;
			} else {
				mine.to = theirs.from = mine.ask = false;
			}
			push(contact, theirs);
		}
		push(user, mine);
		deliver(contact, presence);
		// After a grant the contact also gets the sender's current presence at once.
		if (type.equals("subscribed") && from.presence != null) {
			deliver(contact, from.presence);
		}
	}

	private void push(String owner, Item item) throws IOException {
		Element iq = new Element("iq").attr("type", "set").attr("id", "push" + (++streams));
		iq.add(new Element("query").attr("xmlns", "jabber:iq:roster").add(item.toElement()));
		deliver(owner, iq);
	}

	private void deliver(String bareJid, Element stanza) throws IOException {
		for (Iterator it = sessions.iterator(); it.hasNext();) {
			Session session = (Session) it.next();
			if (session.bareJid().equals(bareJid)) {
				session.send(stanza);
			}
		}
	}

	private synchronized void signOff(Session session) throws IOException {
		// Only a signed-on session that sent available presence causes the unavailable broadcast;
		// it is removed first, so the broadcast goes to its contacts and other sessions, not to
		// itself.
		if (sessions.remove(session) && session.presence != null) {
			handle(session, new Element("presence").attr("type", "unavailable"));
		}
	}

	/**
	 * Only the name and id are copied, which is what lets the client match the reply to its
	 * request.
	 */
	private static Element reply(Element request, String type) {
		Element reply = new Element(request.name).attr("type", type);
		if (request.attr("id") != null) {
			reply.attr("id", request.attr("id"));
		}
		return reply;
	}

	private static Element error(int code, String type, String condition) {
		Element error = new Element("error").attr("code", Integer.toString(code)).attr("type", type);
		return error.add(new Element(condition).attr("xmlns", "urn:ietf:params:xml:ns:xmpp-stanzas"));
	}

	// A roster entry: subscription "to" (owner sees contact), "from" (contact sees owner).
	static class Item {
		final String jid;
		String name;
		final List groups = new ArrayList();
		boolean to, from, ask, removed;

		Item(String jid) {
			this.jid = jid;
		}

		Element toElement() {
			String subscription = removed ? "remove" : to && from ? "both" : to ? "to" : from ? "from" : "none";
			Element item = new Element("item").attr("jid", jid).attr("subscription", subscription);
			if (name != null) {
				item.attr("name", name);
			}
			if (ask) {
				item.attr("ask", "subscribe");
			}
			for (Iterator it = groups.iterator(); it.hasNext();) {
				Element group = new Element("group");
				group.text.append(it.next());
				item.add(group);
			}
			return item;
		}
	}

	static class Element {
		final String name;
		final Map attrs = new LinkedHashMap();
		final List children = new ArrayList();
		final StringBuffer text = new StringBuffer();

		Element(String name) {
			this.name = name;
		}

		String attr(String key) {
			return (String) attrs.get(key);
		}

		Element attr(String key, String value) {
			attrs.put(key, value);
			return this;
		}

		Element add(Element child) {
			children.add(child);
			return this;
		}

		Element child(String childName) {
			for (Iterator it = children.iterator(); it.hasNext();) {
				Element child = (Element) it.next();
				if (child.name.equals(childName)) {
					return child;
				}
			}
			return null;
		}

		String childText(String childName) {
			Element child = child(childName);
			return child == null ? null : child.text.toString();
		}

		/**
		 * Expects the parser on a START_TAG and reads up to the matching END_TAG, adding nested
		 * elements by recursion and this element's own text only.
		 */
		static Element read(XmlPullParser parser) throws Exception {
			Element element = new Element(parser.getName());
			for (int i = 0; i < parser.getAttributeCount(); i++) {
				element.attrs.put(parser.getAttributeName(i), parser.getAttributeValue(i));
			}
			for (int event = parser.next(); event != XmlPullParser.END_TAG; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					element.children.add(read(parser));
				} else if (event == XmlPullParser.TEXT) {
					element.text.append(parser.getText());
				}
			}
			return element;
		}

		void write(StringBuffer out) {
			out.append('<').append(name);
			for (Iterator it = attrs.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				out.append(' ').append(entry.getKey()).append("=\"").append(escape((String) entry.getValue())).append('"');
			}
			out.append('>').append(escape(text.toString()));
			for (Iterator it = children.iterator(); it.hasNext();) {
				((Element) it.next()).write(out);
			}
			out.append("</").append(name).append('>');
		}

		/**
		 * '&' is replaced first so the '&' inside the other entities is not escaped again.
		 */
		private static String escape(String s) {
			return s.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\"", "&quot;");
		}
	}

	class Session extends Thread {
		private final Socket socket;
		private Writer writer;
		String jid;
		Element presence;

		Session(Socket socket) {
			this.socket = socket;
			setDaemon(true);
		}

		String bareJid() {
			return jid == null ? "" : bare(jid);
		}

		void send(Element stanza) throws IOException {
			StringBuffer out = new StringBuffer();
			stanza.write(out);
			// A failed write closes the socket instead of throwing, so delivery loops go on to the
			// other sessions; this session's read then fails and it signs off.
			try {
				writer.write(out.toString());
				writer.flush();
			} catch (IOException e) {
				socket.close();
			}
		}

		public void run() {
			try {
				writer = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
				XmlPullParser parser = new MXParser();
				parser.setInput(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				while (parser.next() != XmlPullParser.START_TAG) {
				}
				synchronized (LocalXmppServer.this) {
					writer.write("<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' id='s"
							+ (++streams) + "' from='" + DOMAIN + "'>");
					writer.flush();
				}
				// Each START_TAG here is a direct child of the stream, and Element.read consumes
				// it through its end tag, so the next END_TAG at this level is the stream's close.
				for (int event = parser.next(); event != XmlPullParser.END_TAG && event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event == XmlPullParser.START_TAG) {
						handle(this, Element.read(parser));
					}
				}
			} catch (Exception e) {
			}
			// Reached on a closed stream or any error: signOff sends unavailable presence if
			// needed, then the socket is closed.
			try {
				signOff(this);
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
