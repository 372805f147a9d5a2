/*
 * Turns mail requests into frames and turns reply frames back into listener calls. Each send
 * method encodes its parameters, and most then put a little-endian action code in front and wrap
 * the result in a frame with opcode 2000. The noop and ping methods instead use their action code
 * directly as the frame opcode. transmit stamps each frame with sessionId, which stays 0 until
 * setSessionId is called. When a ReplyContext is given, transmit also registers it in
 * pendingRequests under a 16-bit request id and sends the frame as tag 1 of a TYPE_REQUEST
 * message. handleResponse unwraps TYPE_RESPONSE messages. processMessage routes code 2010 replies
 * through takeCallback and dispatchResult to the MailSink, and buffers code 65 items until a code
 * 66 frame delivers them.
 */
package com.bravirel.mailbox;

import java.io.IOException;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Channel that encodes mail requests as frames and decodes the response
 * frames for a listener.
 */

class MailCommandHandler extends BaseChannel {

  /** Message type used to send request frames. */
  static final int TYPE_REQUEST = 2;
  /** Message type carrying a response frame. */
  static final int TYPE_RESPONSE = 3;

  // Decoded texts used by this class.
  private static String[] textTable;

  // Map of requests awaiting response, keyed (Integer) by request identifier
  private Map pendingRequests = new HashMap();

  // Next request identifier, wrapping from 65535 back to 1
  private int nextRequestId = 1;

  // Items collected until they are delivered to the listener
  private List pendingMessages = new ArrayList();

  // Receives the data decoded from the responses.
  private MailSink listener;

  // Session identifier written into each request frame.
  private int sessionId;

  /**
   * Builds a record that reads itself from the reply stream, chosen by the code dispatchResult
   * read. The seven codes dispatchResult passes in (200 to 250) each have a case here. Any other
   * code raises an IOException with the code in hex, e.g. 240 maps to MoveRecord but 241 gives
   * textTable[1] followed by "f1".
   */
  private BaseRecord createPart(int partType, EndianInputStream stream) throws IOException {
    switch (partType) {
      case 230:
        return new FetchRecord(stream);
      case 250:
        return new DeleteRecord(stream);
      case 235:
        return new FolderRecord(stream);
      case 200:
        return new LoginRecord(stream);
      case 240:
        return new MoveRecord(stream);
      case 220:
        return new ChangeRecord(stream);
      case 210:
        return new StatusRecord(stream);
      default:
        throw new IOException(textTable[1] + Integer.toHexString(partType));
    }
  }

  /**
   * Creates a new command handler.
   * 
   * @param mailbox The client the requests are sent through.
   * @param decodeListener The listener that receives the decoded responses.
   */
  MailCommandHandler(BaseClient mailbox, MailSink decodeListener) {
    super(mailbox, 21, 1, 272, 1147);
    listener = decodeListener;
  }

  /**
   * Only frames built after this call carry the new value, because transmit reads sessionId at
   * send time.
   */
  void setSessionId(int sessionIdVal) {
    sessionId = sessionIdVal;
  }

  /**
   * The record senders differ only in action code. sendPart keeps the record under KEY_RECORD so a
   * reply in dispatchResult's first code group can hand it back with its status.
   */
  void sendFetch(FetchRecord record) {
    sendPart(1030, record);
  }

  void sendDelete(DeleteRecord record) {
    sendPart(1050, record);
  }

  void sendFolder(FolderRecord record) {
    sendPart(1035, record);
  }

  void sendLogin(LoginRecord record) {
    sendPart(1002, record);
  }

  void sendQuota(QuotaRecord record) {
    sendPart(1090, record);
  }

  void sendMove(MoveRecord record) {
    sendPart(1040, record);
  }

  void sendChange(ChangeRecord record) {
    sendPart(1021, record);
  }

  void sendStatus(StatusRecord record) {
    sendPart(1011, record);
  }

  // 'noop' action
  void sendNoop() {
    // sendEmpty bypasses sendBytesWithCallback, so 62 becomes the frame opcode itself rather than
    // an action code inside an opcode 2000 frame. No context is registered, so no reply can be
    // matched to this request.
    sendEmpty(62);
  }

  // 'ping' action
  void sendPing() {
    sendEmpty(60);
  }

  /**
   * The same id is both the 4-byte payload and KEY_ID, which dispatchResult reads back with getInt
   * to tag what it delivers.
   */
  void sendIdle(int requestId) {
    PacketWriter writer = new PacketWriter();
    writer.setLittleEndian();
    writer.writeInt(requestId);
    ReplyContext context = new ReplyContext();
    context.put(ReplyContext.KEY_ID, requestId);
    sendBytesWithCallback(1210, writer.toByteArray(), context);
  }

  // 'open' action; the parts of the reply are collected in the context.
  void sendOpen(int id) {
    PacketWriter writer = new PacketWriter();
    writer.setLittleEndian();
    writer.writeInt(id);
    ReplyContext context = new ReplyContext();
    context.put(ReplyContext.KEY_ID, id);
    // Successive part replies are added to this list by dispatchResult, which hands them all over
    // when the final message arrives.
    context.put(ReplyContext.KEY_PARTS, new ArrayList(10));
    // takeCallback consults this entry through mark to decide whether the context stays registered
    // for later replies to the same request.
    context.put(ReplyContext.KEY_FLAG, 1);
    sendBytesWithCallback(1232, writer.toByteArray(), context);
  }

  void sendEnvelope(Envelope envelope) {
    PacketWriter writer = new PacketWriter();
    envelope.write(writer);
    ReplyContext context = new ReplyContext();
    // dispatchResult's code 160 branch passes this same object back to the listener with the reply
    // status.
    context.put(ReplyContext.KEY_ENVELOPE, envelope);
    sendBytesWithCallback(1060, writer.toByteArray(), context);
  }

  void handleResponse(IncomingMessage message, ReplyContext context) throws IOException {
    EndianInputStream data = message.getBody();
    int type = message.getType();

    // Only TYPE_RESPONSE messages are handled; any other type is ignored without error.
    switch (type) {
      case TYPE_RESPONSE: {
        // The frame bytes are stored under tag 1.
        TaggedReader reader = new TaggedReader(data);
        if (!reader.hasTag(1)) {
          throw new IOException(textTable[2]);
        }
        // The raw tag 1 bytes are parsed into a frame whose code selects the branch in
        // processMessage.
        Frame frame = new Frame(reader.getTag(1).getBytes());
        processMessage(frame, message, context);
        break;
      }
      default:
        break;
    }

  }

  private void processMessage(Frame frame, IncomingMessage message, ReplyContext context)
      throws IOException {
    // Read once on entry. When it is zero, each branch returns after its own work. Otherwise code
    // 2010 goes on to parse the rest of the payload as a timed item, and code 65 delivers the
    // buffer at once.
    int aborting = EndianInputStream.abortFlag;
    EndianInputStream replyStream = new EndianInputStream(frame.getPayload());
    // Reply payloads are read big-endian, unlike the little-endian requests built by the send
    // methods.
    replyStream.setBigEndian();

    switch (frame.getCode()) {

      case 2010: { // reply to a request
        // This first short selects the branch in dispatchResult. The context is matched
        // separately, by the frame's own request id.
        int requestId = replyStream.readUnsignedShort();
        Status status = new Status(replyStream.readUnsignedByte());
        dispatchResult(requestId, status, message, takeCallback(frame), replyStream);
        if (aborting == 0)
          return;
      }
      // falls through

      case 65: { // timed item, collected until the end marker arrives
        int itemId = replyStream.readInt();
        int year = replyStream.readUnsignedShort();
        // GregorianCalendar months are zero-based, so a wire value of 3 becomes month index 2
        // (March).
        int month = replyStream.readUnsignedByte() - 1; // returned value is
        // 1-based
        int day = replyStream.readUnsignedByte();
        int hour = replyStream.readUnsignedByte();
        int minute = replyStream.readUnsignedByte();

        // Seconds and milliseconds are zero, and the default time zone applies, so millis depends
        // on the JVM's zone.
        GregorianCalendar calendar = new GregorianCalendar(year, month, day, hour,
            minute);
        long millis = calendar.getTime().getTime();

        int format = replyStream.readUnsignedByte();
        int tag = replyStream.readUnsignedByte();
        String value = replyStream.readShortCountedString(textTable[0], true);
        ItemValue item = ItemValue.create(format, tag, value, replyStream);
        TimedItem updateItem = new TimedItem(itemId, item, millis);
        // Items are only buffered here. Delivery waits for a code 66 frame unless the abort flag
        // is set.
        pendingMessages.add(updateItem);
        if (aborting == 0)
          return;

        listener.deliverItems((TimedItem[]) pendingMessages.toArray(new TimedItem[0]));
        pendingMessages.clear();
        return;
      }

      case 66: // end marker: deliver the collected items
        // Clearing after delivery starts the next batch empty. A code 66 frame with nothing
        // buffered delivers a zero-length array.
        listener.deliverItems((TimedItem[]) pendingMessages.toArray(new TimedItem[0]));
        pendingMessages.clear();
        return;
      default:
        return;
    }
  }

  /**
   * Codes 100 to 190 leave the switch and report the KEY_RECORD record with its status. Code 260
   * jumps past that to the body/status path. Unknown codes are ignored.
   */
  private void dispatchResult(int requestId, Status status, IncomingMessage message,
      ReplyContext context, EndianInputStream responseData) throws IOException {
    int aborting = EndianInputStream.abortFlag;
    recordStatus: {
      switch (requestId) {
        case 100:
        case 110:
        case 120:
        case 130:
        case 135:
        case 140:
        case 150:
        case 190:
          break;

        case 160: {
          Envelope envelope = (Envelope) context.get(ReplyContext.KEY_ENVELOPE);
          listener.deliverEnvelope(envelope, status);
          return;
        }

        case 200:
        case 210:
        case 220:
        case 230:
        case 235:
        case 240:
        case 250: {
          // Status code 10 means record data follows. The part is parsed and appended, and the
          // whole list is delivered only once the message is final, after which the context is
          // released.
          if (status.getCode() == 10) {
            // Collect the part; the whole list is delivered with the final message.
            BaseRecord part = createPart(requestId, responseData);
            List parts = (List) context.get(ReplyContext.KEY_PARTS);
            parts.add(part);
            if (message.isFinal()) {
              int idData = context.getInt(ReplyContext.KEY_ID);
              listener.deliverRecords(idData, (BaseRecord[]) parts.toArray(new BaseRecord[0]));
              getClient().release(context);
            }
            if (aborting == 0)
              return;
          }
          // For any other status only the outcome is reported, tagged with KEY_ID, and the context
          // is released.
          int idCurrent = context.getInt(ReplyContext.KEY_ID);
          listener.deliverOutcome(idCurrent, status);
          getClient().release(context);
          if (aborting != 0)
            break;
          return;
        }

        case 260:
          break recordStatus;

        default:
          return;
      }
      BaseRecord part = (BaseRecord) context.get(ReplyContext.KEY_RECORD);
      listener.deliverRecordStatus(part, status);
      if (aborting == 0)
        return;
    }
    int id = context.getInt(ReplyContext.KEY_ID);
    // With status 10 the remaining reply bytes are parsed as a RecordBody; otherwise only the
    // status is delivered.
    if (status.getCode() == 10) {
      RecordBody body = new RecordBody(responseData);
      listener.deliverBody(id, body);
      if (aborting != 0)
        listener.deliverStatus(id, status);
    } else {
      listener.deliverStatus(id, status);
    }
    if (aborting == 0)
      return;
    Envelope envelope = (Envelope) context.get(ReplyContext.KEY_ENVELOPE);
    listener.deliverEnvelope(envelope, status);
  }

  /**
   * The payload is a 2-byte little-endian action code followed by the parameters. For example,
   * sendIdle(7) yields BA 04 07 00 00 00, which is 1210 then int 7.
   */
  private void sendBytesWithCallback(int actionCode, byte[] encodedParameters,
      ReplyContext context) {
    PacketWriter writer = new PacketWriter();
    writer.setLittleEndian();
    writer.writeShort(actionCode);
    writer.writeBytes(encodedParameters);
    transmit(2000, writer.toByteArray(), context);
  }

  private void sendWithCallback(int actionCode, ReplyContext context) {
    sendBytesWithCallback(actionCode, new byte[0], context);
  }

  private void sendRaw(int actionCode, byte[] encodedParameters) {
    sendBytesWithCallback(actionCode, encodedParameters, null);
  }

  private void sendSimple(int actionCode) {
    sendBytesWithCallback(actionCode, new byte[0], null);
  }

  private void transmit(int opcode, byte[] data, ReplyContext ctx) {
    Frame request = new Frame(sessionId, opcode, data);
    if (ctx != null) {
      synchronized (pendingRequests) {
        // Register the context under a new request id so the reply can find it.
        int ix = nextRequestId;
        ctx.mark(ix);
        pendingRequests.put(new Integer(ix), ctx);
        request.setRequestId(ix);
        nextRequestId = (nextRequestId == 65535) ? 1 : nextRequestId + 1;
      }
    }
    PacketWriter writer = new PacketWriter();
    request.write(writer);
    // Sent as tag 1, the same tag handleResponse expects on replies.
    sendTagged(TYPE_REQUEST, new TaggedValue(1, writer.toByteArray()), ctx);
  }

  private void transmitWithCallback(int actionCode, ReplyContext context) {
    transmit(actionCode, new byte[0], context);
  }

  private void sendPlain(int actionCode, byte[] encodedParameters) {
    transmit(actionCode, encodedParameters, null);
  }

  private void sendEmpty(int actionCode) {
    transmit(actionCode, new byte[0], null);
  }

  /**
   * Returns null when no context is registered for the frame's request id, e.g. for a reply to
   * sendNoop.
   */
  private ReplyContext takeCallback(Frame response) {
    // Looks up the context of the request; it is kept only when flagged.
    synchronized (pendingRequests) {
      Integer handle = new Integer(response.getRequestId());
      ReplyContext ctx = (ReplyContext) pendingRequests.get(handle);
      if (ctx != null && !ctx.mark(ReplyContext.KEY_FLAG)) {
        pendingRequests.remove(handle);
      }
      return ctx;
    }
  }

  private void sendPart(int actionCode, BaseRecord argData) {
    PacketWriter writer = new PacketWriter();
    writer.setLittleEndian();
    argData.write(writer);
    ReplyContext context = new ReplyContext();
    context.put(ReplyContext.KEY_RECORD, argData);
    sendBytesWithCallback(actionCode, writer.toByteArray(), context);
  }

  static {
    // XOR-decodes the texts of this class
    String[] sources = { "", "", "" };
    // Fills textTable with one entry per source. Entry 0 is passed to readShortCountedString,
    // entry 1 prefixes the unknown-part message and entry 2 is the missing-tag message.
    String[] decoded = new String[sources.length];
    for (int n = 0; n < sources.length; n++) {
      char[] chars = sources[n].toCharArray();
      int length = chars.length;
      int index = 0;
      do {
        int key;
        switch (index % 5) {
          case 0:
            key = 85;
            break;
          case 1:
            key = 117;
            break;
          case 2:
            key = 82;
            break;
          case 3:
            key = 110;
            break;
          default:
            key = 76;
        }
        chars[index] = (char) (chars[index] ^ key);
        index++;
      } while (index < length);
      decoded[n] = new String(chars).intern();
    }
    textTable = decoded;
  }

}
