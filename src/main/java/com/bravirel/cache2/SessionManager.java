/*
 * Runs the protocol over CommandConnections: one to the notification server, held in server, and
 * one switchboard per contact, held in boards. Every reply from any of them goes through
 * commandReceived. Sign-on chains replies: VER, then USR with the account name, then USR with the
 * MD5 of the challenge and label, then signedOn. post opens a switchboard by asking the server
 * with XFR SB, remembering the contact in calls under the transaction id until the reply arrives.
 * Messages wait on the board until the contact joins. File invitations carry a cookie that finds
 * their SocketSession in sessions as each invitation step arrives.
 */
package com.bravirel.cache2;

import com.bravirel.config.format.Item;
import com.bravirel.config.format.Section;
import com.bravirel.contact.SessionAccount;
import com.bravirel.contact.ContactInfo;
import com.bravirel.net.protocol.Command;
import com.bravirel.protocol.AbstractTracker;
import com.bravirel.protocol.SessionListener;
import com.bravirel.protocol.StatusInfo;
import com.bravirel.protocol.TaggedRecord;
import com.bravirel.protocol.transfer.TransferEvent;
import com.bravirel.protocol.transfer.TransferTask;
import com.bravirel.utils.ConfigBase;
import com.bravirel.utils.HostConnector;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

// The MSN session (state code 30): signs on at the notification server, keeps
// the buddy list and the presence of the buddies, talks to each contact
// through a switchboard, and offers files peer to peer through SocketSession.
public class SessionManager extends AbstractTracker implements MsnConstants {
  // The words of the protocol (MSNP7 and earlier, with MD5 sign-on): notification
  // server and switchboard commands, list names, presence states, message
  // headers and content types, and the fields of a file invitation.
  private static final String VERSION = "VER", VERSIONS = "MSNP7 MSNP6 MSNP5 MSNP4 CVR0", LOGIN = "USR",
      LOGIN_FIRST = "I", LOGIN_NEXT = "S", DIGEST = "MD5", DIGEST_NAME = "MD5", REDIRECT = "XFR",
      SERVER = "NS", SWITCHBOARD = "SB", SYNC = "SYN", LIST = "LST", BUDDIES = "FL", ALLOWED = "AL",
      BLOCKED = "BL", STATE = "CHG", ROSTER = "ILN", ONLINE = "NLN", OFFLINE = "FLN", RING = "RNG",
      ANSWER = "ANS", CALL = "CAL", JOINED = "JOI", MEMBER = "IRO", MESSAGE = "MSG", ACK_MODE = "N",
      LEAVE = "BYE", SIGN_OUT = "OUT", ADD = "ADD", REMOVE = "REM", PRIVACY = "BLP", RENAME = "REA",
      HEADER_TYPE = "Content-Type", HEADER_FORMAT = "X-MMS-IM-Format", TYPE_TEXT = "text/plain",
      TYPE_TYPING = "text/x-msmsgscontrol", TYPE_INVITE = "text/x-msmsgsinvite",
      INVITE_HEADER = "MIME-Version: 1.0\r\nContent-Type: text/x-msmsgsinvite; charset=UTF-8\r\n\r\n",
      FIELD_COMMAND = "Invitation-Command", FIELD_COOKIE = "Invitation-Cookie", FIELD_NAME = "Application-File",
      FIELD_SIZE = "Application-FileSize", FIELD_ADDRESS = "IP-Address", FIELD_PORT = "Port",
      FIELD_AUTH = "AuthCookie", FIELD_REASON = "Cancel-Code", INVITE = "INVITE", ACCEPT = "ACCEPT",
      CANCEL = "CANCEL";
  // The group the flat buddy list goes under and the key of the port setting
  // are not words of the protocol, and no file names them: blank.
  private static final String GROUP = "", PORT_KEY = "";
  // The presence states by the program's presence code (0 offline, 1 online,
  // 2 away, 3 idle, 4 be right back, 5 on the phone, 6 out to lunch, 7 busy).
  private static final String[] PRESENCE = {"FLN", "NLN", "AWY", "IDL", "BRB", "PHN", "LUN", "BSY"};
  /**
   * Passed to HostConnector.connect for every server and switchboard socket that attach opens.
   */
  private static final long CONNECT_TIMEOUT = 30000;

  /**
   * Null before sign-on, after disconnect and after the server connection drops. command() and
   * post() copy it to a local once because reader threads may clear it.
   */
  private CommandConnection server;
  private final Map boards = new HashMap();    // contact -> switchboard
  private final Map calls = new HashMap();     // transaction -> contact of a switchboard asked for
  private final Map sessions = new HashMap();  // invitation cookie -> SocketSession
  /**
   * Last transaction id handed out by next(); the first id is 1.
   */
  private int transaction;
  /**
   * Set by updateStatus; when non-null, canSetValue adds a format header to outgoing text.
   */
  private TextStyle style;
  private final Random random = new Random();

  public SessionManager(SessionListener listener, SessionAccount owner, ContactInfo info) {
    this(listener, owner, info, 0);
  }

  public SessionManager(SessionListener listener, SessionAccount owner, ContactInfo info, int level) {
    super(listener, owner, info, level);
    // name is sent as the account in USR, switchboard log-ins and ANS, and label is hashed with
    // the sign-on challenge.
    name = ConfigBase.removeSpaces(getHost2());
    label = getUserName();
    setState3(30);
    loadProperties();
  }

  public SessionManager(SessionListener listener, String host, String id) {
    this(listener, host, id, 0);
  }

  public SessionManager(SessionListener listener, String host, String id, int level) {
    super(listener, level);
    name = ConfigBase.removeSpaces(host);
    label = id;
    setState3(30);
    loadProperties();
  }

  public String getPrimaryKey() {
    return MSN_MESSENGER_HOST;
  }

  public int getDefaultPort() {
    return DEFAULT_PORT;
  }

  public String getTertiaryKey() {
    return DEFAULT_HOST_B;
  }

  public String getQuaternaryKey() {
    return PORT_KEY;
  }

  // Sign-on: the version first; the replies lead on in handle().
  protected void openConnection(String host, int port) throws IOException {
    // attach starts the reader thread, so the VER reply can arrive at once and continues the
    // sign-on in commandReceived.
    server = attach(new CommandConnection(this, host, port, null), host, port);
    server.send(VERSION, new String[] {next(), VERSIONS});
  }

  public void disconnect() {
    // server is cleared before the connection closes, so when its reader stops, connectionClosed
    // does not treat it as a lost connection.
    CommandConnection connection = server;
    server = null;
    if (connection != null) {
      try {
        // The sign-out line is best effort; a failed write still lets the connections close.
        connection.send(SIGN_OUT, new String[0]);
      } catch (IOException e) {
      }
      connection.disconnect();
    }
    synchronized (boards) {
      for (Iterator it = boards.values().iterator(); it.hasNext();) {
        ((CommandConnection) it.next()).disconnect();
      }
      boards.clear();
    }
    setRunning(false);
  }

  // A formatted message keeps its font, colour and effects for the message it is sent as.
  public synchronized boolean updateStatus(StatusInfo info) throws Exception {
    style = info instanceof TextStyle ? (TextStyle) info : null;
    return super.updateStatus(info);
  }

  protected synchronized boolean dispatch(int type, String contact, String text) throws IOException {
    if (type == 10) {
      // Type 10 sends a typing notice carrying the user id; it goes through post like a message,
      // so it may open a switchboard.
      return post(contact, (MIME_TYPING_HEADER + getUserId() + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
    }
    // Types 0 and 2 go to sendMessage; any other type returns false.
    return (type == 0 || type == 2) && sendMessage(contact, text);
  }

  protected boolean canSetValue(String contact, String text) throws IOException {
    String header = MIME_PLAIN_HEADER;
    if (style != null) {
      FormatHeader format = new FormatHeader();
      format.copyFrom(style);
      // end is the index just past the second CRLF of the plain header. What follows it is
      // replaced by the format string and the blank line that ends the headers.
      int end = header.indexOf("\r\n", header.indexOf("\r\n") + 2) + 2;
      header = header.substring(0, end) + format.toConfigString() + "\r\n\r\n";
    }
    return post(contact, (header + text).getBytes(StandardCharsets.UTF_8));
  }

  protected boolean canConnect(int mode, String text) throws IOException {
    // Modes 1 to 7 pick the state for CHG, so mode 2 sends AWY. Mode 0, modes outside the table
    // and a missing server send nothing and return false.
    return mode > 0 && mode < PRESENCE.length && command(STATE, new String[] {PRESENCE[mode]});
  }

  protected boolean canSetStatus(int mode) throws IOException {
    // Mode 2 makes BL the default list and any other mode makes it AL.
    return command(PRIVACY, new String[] {mode == 2 ? BLOCKED : ALLOWED});
  }

  protected boolean canRemove(String name) throws IOException {
    // Sends REA with the user's own id and the URL-encoded name.
    return command(RENAME, new String[] {getUserId(), ConfigBase.urlEncode(name)});
  }

  protected boolean onCreate(String contact, String alias, String group) throws IOException {
    // ADD to FL carries the contact and its URL-encoded alias; the group is not sent.
    return command(ADD, new String[] {BUDDIES, contact, ConfigBase.urlEncode(alias)});
  }

  protected boolean onUpdate(String contact, String alias, String group) throws IOException {
    // ADD to AL and BL repeat the contact as its name.
    return command(ADD, new String[] {ALLOWED, contact, contact});
  }

  protected boolean onDelete(String contact, String alias, String group) throws IOException {
    return command(ADD, new String[] {BLOCKED, contact, contact});
  }

  protected boolean onAdd(String contact, String group) throws IOException {
    // These three send REM for the contact from FL, AL or BL respectively.
    return command(REMOVE, new String[] {BUDDIES, contact});
  }

  protected boolean onReplace(String contact, String group) throws IOException {
    return command(REMOVE, new String[] {ALLOWED, contact});
  }

  protected boolean onRemove(String contact, String group) throws IOException {
    return command(REMOVE, new String[] {BLOCKED, contact});
  }

  // Offers the file to the contact; the invitation goes out when the task is started.
  public TransferTask sendFile(String contact, File file) throws IOException {
    // nextInt(MAX_VALUE - 1) plus 1 ranges over 1 to MAX_VALUE - 1, so the cookie is never 0 or
    // negative.
    String cookie = String.valueOf(1 + random.nextInt(Integer.MAX_VALUE - 1));
    // true marks the sending side; invitation() tests it with isSecure to choose between listening
    // and connecting.
    SocketSession session = new SocketSession(this, contact, cookie, contact, getUserId(), true);
    session.setHost(file.getName());
    session.setBytes(file.length());
    WriteSession task = new WriteSession(this, session, file);
    synchronized (sessions) {
      // Registered before the task is returned, so an ACCEPT or CANCEL with this cookie finds the
      // session.
      sessions.put(cookie, session);
    }
    return task;
  }

  // The receiver accepts the offer (ReadSession.reject).
  void requestOpen(SocketSession session) throws IOException {
    invite(session, new String[] {FIELD_COMMAND, ACCEPT});
  }

  // Either side declines or withdraws the offer.
  void requestClose(SocketSession session, String reason) throws IOException {
    // The session leaves the table and its listeners hear the close before CANCEL is sent, so a
    // failed send still leaves it closed.
    sessionFinished(session);
    session.fireClosed();
    invite(session, new String[] {FIELD_COMMAND, CANCEL, FIELD_REASON, reason});
  }

  // The sender starts: the offer goes to the contact (WriteSession.rejectStart).
  void requestDisconnect(SocketSession session) throws IOException {
    invite(session, new String[] {FIELD_COMMAND, INVITE, FIELD_NAME, session.getHost(),
        FIELD_SIZE, String.valueOf(session.getBytes())});
  }

  // The peers are connected, or gave up: the session leaves the table.
  void sessionFinished(SocketSession session) {
    synchronized (sessions) {
      sessions.remove(session.getToken());
    }
  }

  // The sender's side once the contact accepted: listens and tells where.
  void startOutgoing(SocketSession session) throws IOException {
    // Stored as attempts and sent to the receiver as AuthCookie, in the same range as the cookie.
    // ChannelListener later hands this value to the writer as its port.
    session.setAttempts(1 + random.nextInt(Integer.MAX_VALUE - 1));
    // The server socket must be listening before the ACCEPT goes out, because invitation() sends
    // getLocalPort in it.
    session.startServer();
    session.fireOpened();
  }

  // The receiver's side once the sender told where it listens.
  void startIncoming(SocketSession session, String host, int port, int auth) throws IOException {
    // The receiver keeps the sender's AuthCookie and connects to the address and port from the
    // ACCEPT.
    session.setAttempts(auth);
    session.addTarget(host, port);
    session.startConnectThread();
    session.fireOpened();
  }

  // An offer from the contact: handed to the file listeners as a ReadSession.
  ReadSession offerReceived(String contact, String cookie, String file, long size) throws IOException {
    SocketSession session = new SocketSession(this, contact, cookie, contact, getUserId(), false);
    session.setHost(file);
    session.setBytes(size);
    synchronized (sessions) {
      sessions.put(cookie, session);
    }
    ReadSession task = new ReadSession(this, session);
    // File listeners receive the offer as a ReadSession before the task is returned.
    handle.onTransferEvent(new TransferEvent(this, task));
    return task;
  }

  int payloadLength(Command command) {
    // Only MSG carries a payload, and its byte count is the last argument: "MSG a@b Nick 120"
    // makes the reader take 120 bytes after the line. Every other command reads none.
    return command.getName().equals(MESSAGE) ? command.getIntArg(command.getArgs().length - 1) : 0;
  }

  // The commands of the notification server and of the switchboards.
  void commandReceived(CommandConnection connection, Command command, byte[] payload) throws IOException {
    String name = command.getName();
    String contact = connection.getContact();
    int code = CommandCodes.getCode(name);
    // Numeric replies at or above CODE_200 are errors, reported as event 99 with a description.
    if (code >= CommandCodes.CODE_200) {
      sendEvent(99, describeError(code));
      // Code 911 from the server ends the whole session; on a switchboard it is only reported.
      if (code == CODE_911 && connection == server) {
        disconnect();
      }
    } else if (name.equals(VERSION)) {
      connection.send(LOGIN, new String[] {next(), DIGEST, LOGIN_FIRST, this.name});
    } else if (name.equals(LOGIN) && command.getArg(1).equals(DIGEST)) {
      // Answer to the MD5 challenge: arg 3 is the challenge, hashed together with label.
      connection.send(LOGIN, new String[] {next(), DIGEST, LOGIN_NEXT, digest(command.getArg(3) + label)});
    } else if (name.equals(LOGIN) && contact != null) {
      // On a switchboard, a USR reply means the log-in succeeded, so the contact is called in.
      connection.send(CALL, new String[] {next(), contact});
    } else if (name.equals(LOGIN)) {
      // The same reply on the server completes sign-on.
      signedOn();
    } else if (name.equals(REDIRECT) && command.getArg(1).equals(SERVER)) {
      // server is cleared first so the closing reader is not reported as a lost connection; arg 2
      // is the new server as host:port.
      server = null;
      connection.disconnect();
      openConnection(host(command.getArg(2)), port(command.getArg(2)));
    } else if (name.equals(REDIRECT)) {
      String callee;
      synchronized (calls) {
        // Arg 0 is the transaction id that post stored with the contact; arg 2 is the switchboard
        // address and arg 4 the string it expects in USR.
        callee = (String) calls.remove(command.getArg(0));
      }
      CommandConnection board = openBoard(callee, command.getArg(2));
      board.send(LOGIN, new String[] {next(), this.name, command.getArg(4)});
    } else if (name.equals(RING)) {
      // RNG: the calling contact is arg 4, the address arg 1, the auth string arg 3 and the
      // session id arg 0; ANS sends them back.
      CommandConnection board = openBoard(command.getArg(4), command.getArg(1));
      board.send(ANSWER, new String[] {next(), this.name, command.getArg(3), command.getArg(0)});
    } else if (name.equals(JOINED) || name.equals(MEMBER)) {
      // When the contact joins, every payload kept by post is sent in the order it was queued.
      for (Iterator it = connection.setReady().iterator(); it.hasNext();) {
        connection.send(MESSAGE, new String[] {next(), ACK_MODE}, (byte[]) it.next());
      }
    } else if (name.equals(LIST) && command.getArg(1).equals(BUDDIES)) {
      // The last two arguments are the contact and its URL-encoded alias; every buddy goes under
      // GROUP.
      String buddy = command.getArg(command.getArgs().length - 2);
      TaggedRecord record = createMessage('b', buddy, GROUP);
      record.setAlias(ConfigBase.urlDecode(command.getArg(command.getArgs().length - 1)));
      cacheOne.add(GROUP, record);
      dispatchRecord(record);
    } else if (name.equals(ROSTER) || name.equals(ONLINE)) {
      // ILN carries the transaction id first and NLN does not. So "ILN 5 AWY a@b" and "NLN AWY
      // a@b" both give state AWY and contact a@b.
      int first = name.equals(ROSTER) ? 1 : 0;
      presence(command.getArg(first + 1), mode(command.getArg(first)));
    } else if (name.equals(OFFLINE)) {
      presence(command.getArg(0), 0);
    } else if (name.equals(MESSAGE) && contact != null) {
      // Arg 0 of a switchboard MSG is the sender.
      received(command.getArg(0), new String(payload, StandardCharsets.UTF_8));
    } else if (name.equals(LEAVE)) {
      closeBoard(connection);
    } else if (name.equals(SIGN_OUT)) {
      connection.disconnect();
    }
  }

  // The reader of a connection has stopped.
  void connectionClosed(CommandConnection connection) {
    // A switchboard drops only its own entry. The server counts as lost only while it is still the
    // current one, which is not the case after disconnect or a redirect.
    if (connection.getContact() != null) {
      closeBoard(connection);
    } else if (connection == server) {
      server = null;
      connectionLost();
    }
  }

  private void signedOn() throws IOException {
    // If check(4) refuses, the session signs off before any list request.
    if (!check(4)) {
      disconnect();
      return;
    }
    setRunning(true);
    if (!isConnected()) {
      return; // TaskBase's check refused the connection and signed off
    }
    // SYN with version 0 asks for the whole list, answered by the LST lines above; then presence
    // is set to online.
    server.send(SYNC, new String[] {next(), "0"});
    server.send(STATE, new String[] {next(), PRESENCE[1]});
    wake(true);
  }

  private static int mode(String state) {
    // The search starts at 1, so FLN is never matched here, and an unknown state counts as online
    // (1).
    for (int i = 1; i < PRESENCE.length; i++) {
      if (PRESENCE[i].equals(state)) {
        return i;
      }
    }
    return 1;
  }

  private void presence(String contact, int mode) {
    // Every record of the contact gets the new mode and is dispatched again.
    for (Iterator it = lookupAll(contact).iterator(); it.hasNext();) {
      TaggedRecord record = (TaggedRecord) it.next();
      record.setStatus(mode);
      dispatchRecord(record);
    }
  }

  // A message on a switchboard: text (with its format), typing, or a file offer.
  private void received(String contact, String text) throws IOException {
    // Headers end at the first blank line. Without one, no headers are read and the body is empty,
    // so the message fails to parse and is dropped.
    int body = text.indexOf("\r\n\r\n");
    Map headers = new HashMap();
    String[] lines = text.substring(0, Math.max(body, 0)).split("\r\n");
    for (int i = 0; i < lines.length; i++) {
      int colon = lines[i].indexOf(':');
      if (colon > 0) {
        headers.put(lines[i].substring(0, colon).trim(), lines[i].substring(colon + 1).trim());
      }
    }
    text = body < 0 ? "" : text.substring(body + 4);
    String kind;
    FormatHeader format = null;
    try {
      // section turns "text/plain; charset=UTF-8" into the items "text/plain", ";" and
      // "charset=UTF-8" for ContentType to read.
      ContentType type = new ContentType(section(HEADER_TYPE, (String) headers.get(HEADER_TYPE)));
      kind = type.getType() + '/' + type.getSubtype();
      if (headers.get(HEADER_FORMAT) != null) {
        format = new FormatHeader(section(HEADER_FORMAT, (String) headers.get(HEADER_FORMAT)));
      }
    } catch (IOException e) {
      return; // a message whose headers do not parse is dropped
    }
    if (kind.equals(TYPE_TYPING)) {
      sendEvent(10, contact, "");
    } else if (kind.equals(TYPE_TEXT)) {
      TextStyle message = new TextStyle(getUserId(), contact, text);
      if (format != null) {
        message.copyFrom(format);
      }
      try {
        // An exception from validation or the listener is swallowed so the reader thread keeps
        // running.
        if (validateStatus(message)) {
          listener.onStatus(this, message);
        }
      } catch (Exception e) {
      }
    } else if (kind.equals(TYPE_INVITE)) {
      invitation(contact, text);
    }
  }

  // The invitation fields of a file offer, its acceptance or its cancellation.
  private void invitation(String contact, String text) throws IOException {
    Map fields = new HashMap();
    String[] lines = text.split("\r\n");
    for (int i = 0; i < lines.length; i++) {
      int colon = lines[i].indexOf(':');
      if (colon > 0) {
        fields.put(lines[i].substring(0, colon).trim(), lines[i].substring(colon + 1).trim());
      }
    }
    String cookie = (String) fields.get(FIELD_COOKIE);
    String command = (String) fields.get(FIELD_COMMAND);
    SocketSession session;
    synchronized (sessions) {
      // The session is looked up before the command is tested; an INVITE creates a new one
      // instead.
      session = (SocketSession) sessions.get(cookie);
    }
    if (INVITE.equals(command)) {
      offerReceived(contact, cookie, (String) fields.get(FIELD_NAME), Long.parseLong((String) fields.get(FIELD_SIZE)));
    } else if (session == null) {
      return;
    } else if (CANCEL.equals(command)) {
      sessionFinished(session);
      session.fireClosed();
    } else if (session.isSecure()) {
      startOutgoing(session);
      invite(session, new String[] {FIELD_COMMAND, ACCEPT, FIELD_ADDRESS, InetAddress.getLocalHost().getHostAddress(),
          FIELD_PORT, String.valueOf(session.getLocalPort()), FIELD_AUTH, String.valueOf(session.getAttempts())});
    } else {
      // On the receiving side the ACCEPT comes from the sender and gives the address, port and
      // auth to connect to.
      startIncoming(session, (String) fields.get(FIELD_ADDRESS), Integer.parseInt((String) fields.get(FIELD_PORT)),
          Integer.parseInt((String) fields.get(FIELD_AUTH)));
    }
  }

  // Sends an invitation message about the session to its contact.
  private void invite(SocketSession session, String[] fields) throws IOException {
    StringBuffer text = new StringBuffer(INVITE_HEADER);
    // Fields come in name/value pairs and a trailing odd name is ignored; the cookie always goes
    // last, followed by the blank line.
    for (int i = 0; i + 1 < fields.length; i += 2) {
      text.append(fields[i]).append(": ").append(fields[i + 1]).append("\r\n");
    }
    text.append(FIELD_COOKIE).append(": ").append(session.getToken()).append("\r\n\r\n");
    // post fails only when there is neither a switchboard nor a server; the exception message is
    // the contact id.
    if (!post(session.getRemoteId(), text.toString().getBytes(StandardCharsets.UTF_8))) {
      throw new IOException(session.getRemoteId());
    }
  }

  // Sends a message to the contact through its switchboard, opening one first if needed.
  private boolean post(String contact, byte[] payload) throws IOException {
    CommandConnection board;
    boolean ask;
    synchronized (boards) {
      board = (CommandConnection) boards.get(contact);
      // A new board is registered unconnected straight away, so later posts to the same contact
      // queue on it instead of asking again.
      if (ask = board == null) {
        board = new CommandConnection(this, null, 0, contact);
        boards.put(contact, board);
      }
    }
    CommandConnection connection = server;
    // Without a server no switchboard can be asked for, so the board is dropped and the message
    // refused.
    if (ask && connection == null) {
      closeBoard(board);
      return false;
    } else if (ask) {
      // The transaction id links the XFR reply back to this contact through calls.
      String id = next();
      synchronized (calls) {
        calls.put(id, contact);
      }
      connection.send(REDIRECT, new String[] {id, SWITCHBOARD});
    }
    // board.post returns true only once the contact has joined; until then the payload stays
    // queued for the JOI/IRO branch.
    if (board.post(payload)) {
      board.send(MESSAGE, new String[] {next(), ACK_MODE}, payload);
    }
    return true;
  }

  // Connects the switchboard of the contact (kept by post() or new for a ring).
  private CommandConnection openBoard(String contact, String address) throws IOException {
    CommandConnection board;
    synchronized (boards) {
      board = (CommandConnection) boards.get(contact);
      // A board kept by post and not yet connected is reused; a connected one, or none, is
      // replaced. A ring from a contact who already has an open board therefore gets a fresh one.
      if (board == null || board.isConnected()) {
        board = new CommandConnection(this, host(address), port(address), contact);
        boards.put(contact, board);
      }
    }
    return attach(board, host(address), port(address));
  }

  // Connects the connection to its host and starts its reader.
  private CommandConnection attach(CommandConnection connection, String host, int port) throws IOException {
    // If the connection cannot take the socket, the socket is closed before the error propagates.
    Socket socket = new HostConnector(host, port).connect(CONNECT_TIMEOUT);
    try {
      connection.connect(socket);
    } catch (IOException e) {
      socket.close();
      throw e;
    }
    return connection;
  }

  private void closeBoard(CommandConnection board) {
    synchronized (boards) {
      // The board is removed only if it is still the one mapped, so closing a replaced board
      // leaves its successor in place.
      if (boards.get(board.getContact()) == board) {
        boards.remove(board.getContact());
      }
    }
    board.disconnect();
  }

  private boolean command(String command, String[] args) throws IOException {
    CommandConnection connection = server;
    if (connection == null) {
      return false;
    }
    String[] all = new String[args.length + 1];
    // The transaction id always comes first, ahead of the caller's arguments.
    all[0] = next();
    System.arraycopy(args, 0, all, 1, args.length);
    connection.send(command, all);
    return true;
  }

  /**
   * Shared by every reader thread and by callers, so the increment is synchronized.
   */
  private synchronized String next() {
    return String.valueOf(++transaction);
  }

  /**
   * Codes 600 and 601 become a socket error and 604 a maintenance close; any other code is
   * appended to the generic message.
   */
  private String describeError(int code) {
    switch (code) {
      case CODE_600:
      case CODE_601:
        return SOCKET_ERROR;
      case CODE_604:
        return CONNECTION_CLOSED_MAINTENANCE;
      default:
        return CONNECTION_CLOSED + ' ' + code;
    }
  }

  private static String digest(String text) throws IOException {
    try {
      byte[] hash = MessageDigest.getInstance(DIGEST_NAME).digest(text.getBytes(StandardCharsets.UTF_8));
      // BigInteger drops leading zero digits, so the hex is padded back to two characters per
      // byte: a hash starting with byte 0x0a would otherwise begin with "a".
      String hex = new BigInteger(1, hash).toString(16);
      while (hex.length() < hash.length * 2) {
        hex = "0" + hex;
      }
      return hex;
    } catch (NoSuchAlgorithmException e) {
      throw new IOException(e.getMessage());
    }
  }

  // A header value as the items ContentType and FormatHeader read: the words
  // and the separators between them.
  private static Section section(String name, String value) {
    Section section = new Section(name);
    // A null value becomes one empty item, and each ';' becomes its own item between the trimmed
    // words.
    String[] words = (value == null ? "" : value).split(";");
    for (int i = 0; i < words.length; i++) {
      if (i > 0) {
        section.add(new Item(";"));
      }
      section.add(new Item(words[i].trim()));
    }
    return section;
  }

  private static String host(String address) {
    // "host:1234" gives "host"; an address without a colon is the host itself.
    int colon = address.indexOf(':');
    return colon < 0 ? address : address.substring(0, colon);
  }

  private static int port(String address) {
    int colon = address.indexOf(':');
    // An address without a colon uses DEFAULT_PORT; a non-numeric port throws
    // NumberFormatException.
    return colon < 0 ? DEFAULT_PORT : Integer.parseInt(address.substring(colon + 1));
  }
}
