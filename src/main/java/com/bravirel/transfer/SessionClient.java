package com.bravirel.transfer;

import com.bravirel.utils.ConfigBase;
import com.bravirel.utils.HostConnector;
import com.bravirel.utils.ValueHolder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The connection of a session to its server. Requests go out as IndexFile
 * packets (service code in rows, status in columns, session id in offset);
 * the packets the server sends come back as SessionListenerAdapter events.
 * A file is offered with the address of this client's TransferServer; a
 * contact that cannot reach it asks for the file through the server's relay.
 * 
 * Fields: 0/1 own identity, 3/4 sender, 5 recipient, 7 contact, 10 presence,
 * 13 state, 14 text, 15 time, 19 presence text, 20 address, 27 file name,
 * 28 file size, 47 busy, 49 notice kind, 65 group, 66 error, 87/88/89 lists
 * (groups, ignored, identities), 94 challenge, 137 idle seconds.
 */
public class SessionClient implements Runnable {

	/** Key of the offered Transfer in the event of onTransferReady. */
	public static final String TRANSFER_KEY = "transfer";

	private static final long TIMEOUT = 30000L;

	// states of a file offer (field 13)
	private static final int OFFERED = 1;
	private static final int DECLINED = 2;
	private static final int RELAY = 3;

	private final String user;
	private final String password;
	private final List listeners = new Vector();
	private final List transfers = new Vector();
	private final TransferServer server = new TransferServer(this);
	private ConfigTable current = new ConfigTable("", "", "");
	private Socket socket;
	private DataInputStream input;
	private DataOutputStream output;
	private int sequence;
	private int offers;
	private boolean ready;

	public SessionClient(String user, String password) {
		this.user = user;
		this.password = password;
	}

	public void addListener(SessionListenerAdapter listener) {
		listeners.add(listener);
	}

	// Connects and asks the server for a login challenge.
	public void connect(String host, int port) throws IOException {
		Socket s = new HostConnector(host, port).connect(TIMEOUT);
		synchronized (this) {
			socket = s;
			input = new DataInputStream(s.getInputStream());
			output = new DataOutputStream(s.getOutputStream());
			ready = false;
		}
		new Thread(this).start();
		try {
			send(87, new Record[] { new Record(1, user) });
		} catch (IOException e) {
			close();
			throw e;
		}
	}

	// Logs out and closes the connection.
	public void disconnect() {
		if (socket == null)
			return;
		try {
			send(2, new Record[0]);
		} catch (IOException e) {
		}
		close();
	}

	public FileUpload openTransfer(String contact, File file) throws IOException {
		FileUpload upload = new FileUpload(this, user, contact, file);
		transfers.add(upload);
		return upload;
	}

	// Adds the contact to the group of the user's list.
	public void sendAccess(String contact, String group, String text) throws IOException {
		send(131, new Record[] { new Record(1, user), new Record(7, contact), new Record(65, group),
				new Record(14, text) });
	}

	// Ignores the contact.
	public void sendGrant(String contact) throws IOException {
		send(133, new Record[] { new Record(1, user), new Record(7, contact), new Record(13, 1) });
	}

	// Removes the contact from the group.
	public void sendRevoke(String contact, String group) throws IOException {
		send(132, new Record[] { new Record(1, user), new Record(7, contact), new Record(65, group) });
	}

	// Stops ignoring the contact.
	public void sendDeny(String contact) throws IOException {
		send(133, new Record[] { new Record(1, user), new Record(7, contact), new Record(13, 2) });
	}

	// Sends a message.
	public void sendSubscribeDefault(String contact, String text) throws IOException {
		send(6, new Record[] { new Record(1, user), new Record(5, contact), new Record(14, text) });
	}

	// Refuses the contact's request to add the user, with a reason.
	public void sendText(String contact, String text) throws IOException {
		send(134, new Record[] { new Record(1, user), new Record(7, contact),
				new Record(14, text == null ? "" : text) });
	}

	// Tells the contact that the user started (true) or stopped typing.
	public void sendFlag(String contact, boolean typing) throws IOException {
		send(75, new Record[] { new Record(4, user), new Record(5, contact), new Record(13, typing ? 1 : 0),
				new Record(49, Status.TYPING_LABEL) });
	}

	// Sets the presence (0 available) with its text.
	public void setState(int status, String text, boolean busy) throws IOException {
		send(status == 0 ? 4 : 3, new Record[] { new Record(10, status),
				new Record(19, text == null ? "" : text), new Record(47, busy ? 1 : 0) });
	}

	// The server that sends the offered files; its port range is the transfers' limits.
	public TransferServer getProgress() {
		return server;
	}

	int getSequence() {
		return sequence;
	}

	// The lists of the last snapshot; its items are the session's cookies.
	ConfigTable getCurrent() {
		return current;
	}

	void removeTransfer(Transfer transfer) {
		transfers.remove(transfer);
	}

	// Offers the file to the contact at the address the TransferServer serves it on.
	void sendStartTransfer(FileUpload upload) throws IOException {
		if (!server.isRunning())
			server.start();
		upload.setRemoteName("http://" + socket.getLocalAddress().getHostAddress() + ":" + server.getPort()
				+ "/" + (++offers) + "?" + ConfigBase.urlEncode(upload.getFile().getName()));
		server.register(upload);
		send(77, new Record[] { new Record(1, user), new Record(5, upload.getUrl()), new Record(13, OFFERED),
				new Record(27, upload.getFile().getName()), new Record(28, upload.getFile().length()),
				new Record(20, upload.getRemoteName()) });
	}

	// Declines a file the contact offered.
	void sendCancel(UrlDownload download) throws IOException {
		answerOffer(download, DECLINED);
	}

	// Asks for an offered file through the relay, as the contact's address failed.
	void sendDelete(UrlDownload download) throws IOException {
		answerOffer(download, RELAY);
	}

	// Reads the server's packets until the connection ends.
	public void run() {
		DataInputStream in = input;
		try {
			while (true) {
				IndexFile packet = new IndexFile(in);
				sequence = packet.offset;
				handle(packet);
			}
		} catch (IOException e) {
		}
		close();
		for (SessionListenerAdapter l : listeners())
			l.onClientReady(this);
	}

	void handle(IndexFile packet) throws IOException {
		EntryIndex fields = packet.newReader();
		switch (packet.rows) {
		case 87:
			send(84, new Record[] { new Record(0, user), new Record(6, answer(fields.getText(94))),
					new Record(1, user) });
			break;
		case 84:
			for (SessionListenerAdapter l : listeners())
				l.onErrorCode(this, fields.getInt(66));
			break;
		case 85:
			current = new ConfigTable(fields.getText(87), fields.getText(88), fields.getText(89));
			for (SessionListenerAdapter l : listeners())
				l.onSnapshotReady(this, current);
			break;
		case 1:
			if (!ready) {
				ready = true;
				for (SessionListenerAdapter l : listeners())
					l.onClosed(this);
			}
			presence(packet);
			break;
		case 2:
			if (!fields.has(7)) {
				for (SessionListenerAdapter l : listeners())
					l.onLoggedOut(this);
				break;
			}
			// a contact logged off
		case 3:
		case 4:
		case 10:
			presence(packet);
			break;
		case 6:
			for (SessionListenerAdapter l : listeners()) {
				if (fields.has(15))
					l.onScheduledDataAdded(this, fields.getText(5), fields.getText(4), fields.getText(14),
							fields.getLong(15) * 1000L);
				else
					l.onDataReceived(this, fields.getText(5), fields.getText(4), fields.getText(14));
			}
			break;
		case 15:
			for (SessionListenerAdapter l : listeners())
				l.onTimedTransferStarted(this, fields.getText(1), fields.getText(3), fields.getText(14),
						fields.getLong(15) * 1000L);
			break;
		case 134:
			for (SessionListenerAdapter l : listeners())
				l.onItemRemoved(this, fields.getText(3), fields.getText(14));
			break;
		case 75:
			if (Status.TYPING_LABEL.equals(fields.getText(49))) {
				for (SessionListenerAdapter l : listeners())
					l.onFlagChanged(this, fields.getText(5), fields.getText(4), fields.getInt(13) == 1);
			}
			break;
		case 77:
			offer(fields);
			break;
		case 70:
			try {
				offered(new UrlDownload(this, fields.getText(4), user, fields.getText(20)));
			} catch (IOException e) {
				// an address this client cannot fetch
			}
			break;
		}
	}

	// A contact offers a file, declines the user's, or asks for it through the relay.
	private void offer(EntryIndex fields) {
		String from = fields.getText(4);
		String name = fields.getText(27);
		int state = fields.getInt(13);
		try {
			if (state == OFFERED) {
				offered(new UrlDownload(this, from, user, name, fields.getLong(28), "", fields.getText(20)));
				return;
			}
			for (Object t : transfers.toArray()) {
				FileUpload upload = (FileUpload) t;
				if (upload.getUrl().equals(from) && upload.getFile().getName().equals(name)) {
					if (state == DECLINED)
						upload.stopServing();
					else if (state == RELAY)
						upload.startServing();
				}
			}
		} catch (IOException e) {
			// an address this client cannot fetch, or an offer already answered
		}
	}

	private void offered(Transfer transfer) {
		ValueHolder event = new ValueHolder(this);
		event.put(TRANSFER_KEY, transfer);
		for (SessionListenerAdapter l : listeners())
			l.onTransferReady(event);
	}

	// Presence of the contacts the packet lists, each starting at its field 7.
	private void presence(IndexFile packet) {
		List tokens = new ArrayList();
		Token token = new Token("");
		for (int i = 0; i < packet.entries.length; i++) {
			Record field = packet.entries[i];
			if (field == null)
				continue;
			switch (Record.keyOf(field)) {
			case 7:
				token = new Token(field.asString());
				tokens.add(token);
				break;
			case 10:
				token.level = field.toInt();
				break;
			case 13:
				token.width = field.toInt();
				break;
			case 19:
				token.label = field.asString();
				break;
			case 47:
				token.bold = field.toInt() != 0;
				break;
			case 137:
				token.indent = field.toInt();
				break;
			}
		}
		for (int i = 0; i < tokens.size(); i++) {
			for (SessionListenerAdapter l : listeners())
				l.onSessionInfoAdded(this, (Token) tokens.get(i));
		}
	}

	private void answerOffer(UrlDownload download, int state) throws IOException {
		send(77, new Record[] { new Record(1, user), new Record(5, download.getMessage()), new Record(13, state),
				new Record(27, download.getFile().getName()) });
	}

	// The answer to a login challenge: the MD5 digest of password and challenge, in hex.
	private String answer(String challenge) throws IOException {
		try {
			byte[] digest = MessageDigest.getInstance("MD5")
					.digest((password + challenge).getBytes(StandardCharsets.UTF_8));
			StringBuffer hex = new StringBuffer();
			for (int i = 0; i < digest.length; i++)
				hex.append(Integer.toHexString((digest[i] & 0xFF) | 0x100).substring(1));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e.getMessage());
		}
	}

	private synchronized void send(int service, Record[] fields) throws IOException {
		IndexFile packet = new IndexFile(service, 0, fields);
		packet.offset = sequence;
		packet.write(output);
		output.flush();
	}

	private synchronized void close() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
			}
			socket = null;
		}
	}

	private SessionListenerAdapter[] listeners() {
		return (SessionListenerAdapter[]) listeners.toArray(new SessionListenerAdapter[0]);
	}
}
