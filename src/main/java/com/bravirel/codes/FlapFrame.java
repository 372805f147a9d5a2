/*
 * Reads or writes one FLAP frame of a TOC session: a 6-byte header holding a '*' marker, the frame
 * type, a sequence number and a payload length, followed by a text payload. The reading
 * constructor pulls the header and then the payload from the stream, and parseHeader fills the
 * fields from them. parseMessage then splits a data frame's text into a command word and its
 * fields, which sets messageType, message, sender and subcode for ProtocolClient's reader thread.
 * The writing constructor builds the header and text, parses them back so the getters describe the
 * sent frame, then writes them. Its string constants pass through decode.
 */
package com.bravirel.codes;

import com.bravirel.contact.BuddyConnection;
import com.bravirel.protocol2.EndianInputStream;
import com.bravirel.utils.AsyncLogger;
import com.bravirel.utils.ConfigBase;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

final class FlapFrame implements StatusCodes, ErrorCodes
{
    private static final String DELIMITER = "";
    private static final String CHARSET = "";
    private DataInputStream input;
    private DataOutputStream output;
    private boolean incoming;
    private int type;
    private int subcode;
    private String status;
    /**
     * Sequence number taken from header bytes 2 and 3, or the one given when writing; it is -1
     * until a header is parsed.
     */
    private int sourceId;
    /**
     * Payload length taken from header bytes 4 and 5; for a written data frame it also counts the
     * trailing NUL.
     */
    private int dataLength;
    /**
     * Copy of the last parsed 6-byte header, which getHeader and getRawPacket turn back into text.
     */
    private byte[] header;
    private String text;
    private int flags;
    private AsyncLogger config;
    private BuddyConnection client;
    private String message;
    /**
     * Set by parseMessage from the payload's command word; it stays -1 when the frame is not a
     * data frame or no command matched.
     */
    int messageType;
    private String sender;
    private boolean hasMedia;
    
    public boolean isIncoming() {
        return this.incoming;
    }
    
    public int getType() {
        return this.type;
    }
    
    public int getSubcode() {
        return this.subcode;
    }
    
    public String getStatus() {
        return this.status;
    }
    
    public int getSourceId() {
        return this.sourceId;
    }
    
    public String getHeader() {
        try {
            // Decodes the header with the frame's charset and falls back to the platform default
            // if that charset is not supported.
            return new String(this.header, decode(""));
        }
        catch (UnsupportedEncodingException ex) {
            return new String(this.header);
        }
    }
    
    public int getDataLength() {
        return this.dataLength;
    }
    
    public String getText() {
        return this.text;
    }
    
    public String getFullText() {
        return new StringBuffer().append(this.getHeader()).append(this.getText()).toString();
    }
    
    public int getMessageType() {
        return this.messageType;
    }
    
    public String getMessage() {
        return this.message;
    }
    
    public String getSender() {
        return this.sender;
    }
    
    public boolean hasMedia() {
        return this.hasMedia;
    }
    
    public String toString() {
        final String s = this.isIncoming() ? decode("") : decode("");
        return new StringBuffer().append(decode("")).append(s).append(decode("")).append(this.getStatus()).append(decode("")).append(this.sourceId).append(decode("")).append(this.dataLength).append(decode("")).append(this.getText()).append(decode("")).toString();
    }
    
    public String getRawPacket() {
        // Unlike getHeader, this uses the platform default charset for the header bytes.
        final String s = new String(this.header);
        return new StringBuffer().append(s).append(this.text).toString();
    }
    
    FlapFrame(final DataInputStream in, final int flags, final BuddyConnection client) throws IOException {
        this.input = null;
        this.output = null;
        this.incoming = true;
        this.type = -1;
        this.subcode = -1;
        this.status = decode("");
        this.sourceId = -1;
        this.dataLength = 0;
        this.header = new byte[6];
        this.text = "";
        this.flags = 0;
        this.message = "";
        this.messageType = -1;
        this.sender = decode("");
        this.hasMedia = false;
        final boolean alwaysFalse = ProtocolClient.alwaysFalse;
        try {
            this.input = in;
            this.flags = flags;
            this.incoming = true;
            this.client = client;
            this.config = ((ProtocolClient)client).getTransport();
            // One buffer holds the header and the payload, so the 6 header bytes leave room for at
            // most 8186 payload bytes.
            final byte[] array = new byte[8192];
            in.readFully(array, 0, 6);
            // This first parse only checks the marker and learns the length; the text it reads
            // comes from buffer bytes not yet filled, and it is replaced below.
            if (!this.parseHeader(array)) {
                throw new IOException(decode(""));
            }
            if (this.dataLength > 0) {
                // A length above 8186 makes readFully throw an index error, which the generic
                // catch turns into an IOException.
                in.readFully(array, 6, this.dataLength);
            }
            // Parsing again over the buffer, now filled, decodes the real payload into text.
            if (!this.parseHeader(array)) {
                throw new IOException(decode(""));
            }
            // The client's isConnected2 result decides whether instant-message text is run through
            // capitalizeKeywords.
            this.parseMessage(this.text, client.isConnected2());
        }
        catch (IOException ex2) {
            // An IOException, such as end of stream, reaches the reader thread unchanged.
            throw ex2;
        }
        catch (Exception ex) {
            throw new IOException(new StringBuffer().append(decode("")).append(ex.getMessage()).toString());
        }
        if (EndianInputStream.bigEndian) {
            ProtocolClient.alwaysFalse = !alwaysFalse;
        }
    }
    
    /**
     * Writes one frame: n is the frame type, n2 the sequence number and text the payload.
     */
    FlapFrame(final DataOutputStream out, final int n, final int n2, final String text, final int flags) throws IOException {
        this.input = null;
        this.output = null;
        this.incoming = true;
        this.type = -1;
        this.subcode = -1;
        this.status = decode("");
        this.sourceId = -1;
        this.dataLength = 0;
        this.header = new byte[6];
        this.text = "";
        this.flags = 0;
        this.message = "";
        this.messageType = -1;
        this.sender = decode("");
        this.hasMedia = false;
        final boolean alwaysFalse = ProtocolClient.alwaysFalse;
        try {
            this.output = out;
            this.flags = flags;
            this.incoming = false;
            this.sourceId = n2;
            this.type = n;
            int n3;
            // A data frame (type 2) ends with a NUL that the length counts, so a 13-byte command
            // is sent with a length of 14.
            if (n == 2) {
                n3 = text.getBytes(decode("")).length + 1;
                if (alwaysFalse) {
                    EndianInputStream.bigEndian = !EndianInputStream.bigEndian;
                    n3 = text.getBytes(decode("")).length;
                }
            }
            else {
                n3 = text.getBytes(decode("")).length;
            }
            // 6-byte header: '*' marker, type, source id and data length (big-endian)
            final byte[] array = new byte[6];
            array[0] = 42;
            array[1] = (byte)n;
            // Example: sequence 300 gives the bytes 0x01 and 0x2C, and a length of 14 gives 0x00
            // and 0x0E.
            array[2] = (byte)(n2 >> 8);
            array[3] = (byte)(n2 & 0xFF);
            array[4] = (byte)(n3 >> 8);
            array[5] = (byte)(n3 & 0xFF);
            final StringBuffer sb = new StringBuffer();
            sb.append(new String(array, decode("")));
            sb.append(text);
            if (n == 2) {
                sb.append('\0');
            }
            // The frame is parsed back from its own bytes so the getters describe what is sent; if
            // the check fails, it throws before any byte reaches the stream.
            if (!this.parseHeader(sb.toString().getBytes(decode("")))) {
                throw new IOException(decode(""));
            }
            // The header, payload and NUL are written separately and flushed once. ProtocolClient
            // makes these calls under its instance lock, so frames from two threads do not
            // interleave.
            out.write(array);
            out.write(text.getBytes(decode("")));
            if (n == 2) {
                out.writeByte(0);
            }
            out.flush();
        }
        catch (IOException ex2) {
            throw ex2;
        }
        catch (Exception ex) {
            throw new IOException(new StringBuffer().append(decode("")).append(ex.getMessage()).toString());
        }
    }
    
    /**
     * Returns false only for a buffer shorter than 6 bytes or one without the '*' marker; any type
     * byte is otherwise accepted.
     */
    private boolean parseHeader(final byte[] array) {
        final boolean alwaysFalse = ProtocolClient.alwaysFalse;
        if (array.length < 6 || array[0] != 42) {
            return false;
        }
        System.arraycopy(array, 0, this.header, 0, 6);
        // Example: the bytes 0x01 and 0x2C give 256 + 44 = 300.
        this.sourceId = (array[2] << 8) + (array[3] & 0xFF);
        this.dataLength = (array[4] << 8) + (array[5] & 0xFF);
        // If the buffer is shorter than the stated length, text keeps its earlier value.
        if (array.length >= this.dataLength + 6) {
            try {
                this.text = new String(array, 6, this.dataLength, decode(""));
            }
            catch (UnsupportedEncodingException ex) {
                this.text = new String(array, 6, this.dataLength);
            }
        }
        // With the flag set, each type falls through to the next one.
        switch (array[1]) {
            case 1: {
                this.type = 1;
                this.status = decode("");
                if (!alwaysFalse) {
                    return true;
                }
            }
            case 2: {
                this.type = 2;
                this.status = decode("");
                if (!alwaysFalse) {
                    return true;
                }
            }
            case 3: {
                this.type = 3;
                this.status = decode("");
                if (!alwaysFalse) {
                    return true;
                }
            }
            case 4: {
                this.type = 4;
                this.status = decode("");
                if (!alwaysFalse) {
                    return true;
                }
            }
            case 5: {
                this.type = 5;
                this.status = decode("");
                return true;
            }
            // An unknown type byte leaves type unchanged, which is -1 on a new frame, and the
            // parse still succeeds.
            default: {
                return true;
            }
        }
    }
    
    /**
     * s is the payload and b decides whether instant-message text is capitalized.
     */
    private void parseMessage(final String s, final boolean b) {
        final boolean alwaysFalse = ProtocolClient.alwaysFalse;
        // Frames of other types keep the messageType of -1 set at construction.
        if (this.type != 2) {
            return;
        }
        int index = s.indexOf("");
        if (index == -1) {
            return;
        }
        // The text before the first separator is the command word; each branch below compares it
        // with one known command and reads that command's fields from the rest.
        final String substring = s.substring(0, index);
        if (substring.equals(decode(""))) {
            this.messageType = 256;
            // Type 256, on which ProtocolClient sends toc_init_done, stores a fixed prefix
            // followed by everything after the separator.
            this.message = new StringBuffer().append(decode("")).append(s.substring(index + 1)).toString();
            if (!alwaysFalse) {
                return;
            }
        }
        if (substring.equals(decode(""))) {
            this.messageType = 257;
            this.message = s.substring(index + 1);
            if (!alwaysFalse) {
                return;
            }
        }
        if (substring.equals(decode(""))) {
            this.messageType = 258;
            this.message = s.substring(index + 1);
            if (!alwaysFalse) {
                return;
            }
        }
        if (substring.equals(decode(""))) {
            this.messageType = 259;
            // Type 259 holds three fields: the sender, a flag field and the text. The text is
            // everything after the third separator, so any separators inside it are kept.
            final int n = s.indexOf("", index + 1);
            if (n == -1) {
                return;
            }
            this.sender = s.substring(index + 1, n);
            index = s.indexOf("", n + 1);
            if (index == -1) {
                return;
            }
            // A case-insensitive match on the flag field sets hasMedia, which ProtocolClient
            // reports as event type 2 instead of 0.
            if (s.substring(n + 1, index).equalsIgnoreCase("")) {
                this.hasMedia = true;
            }
            this.message = s.substring(index + 1);
            // When the client's flag is false, the text stays as it was received.
            if (!b) {
                return;
            }
            this.message = ConfigBase.capitalizeKeywords(this.message);
            if (!alwaysFalse) {
                return;
            }
        }
        if (substring.equals(decode(""))) {
            this.messageType = 260;
            this.message = s.substring(index + 1);
            if (!alwaysFalse) {
                return;
            }
        }
        if (substring.equals(decode(""))) {
            String substring2 = "";
            this.messageType = 1024;
            // Type 1024 holds a numeric code and an optional argument after a further separator.
            // Without that separator, the code runs to the end of the text and the argument is
            // empty.
            final int n2 = s.indexOf("", index + 1);
            int length;
            if (n2 != -1) {
                substring2 = s.substring(n2 + 1);
                if (alwaysFalse) {
                    length = s.length();
                }
                else {
                    length = n2;
                }
            }
            else {
                length = s.length();
            }
            final String substring3 = s.substring(index + 1, length);
            try {
                // A code that is not numeric leaves subcode unchanged, which is -1 on a new frame,
                // so buildText falls to its default text.
                this.subcode = Integer.parseInt(substring3);
            }
            catch (NumberFormatException ex) {}
            this.message = this.buildText(this.subcode, substring2);
            if (!alwaysFalse) {
                return;
            }
        }
        if (substring.equals(decode(""))) {
            this.messageType = 261;
            // Type 261 holds a value and then a sender; without a second separator, only
            // messageType is set and message stays empty.
            final int n3 = s.indexOf("", index + 1);
            if (n3 == -1) {
                return;
            }
            this.message = s.substring(index + 1, n3);
            if (s.length() > n3 + 1) {
                this.sender = s.substring(n3 + 1);
                // A sender that is not blank is kept; a blank or missing sender is replaced by a
                // fixed text.
                if (this.sender.trim().length() != 0) {
                    return;
                }
                this.sender = decode("");
                if (!alwaysFalse) {
                    return;
                }
            }
            this.sender = decode("");
            if (!alwaysFalse) {
                return;
            }
        }
        if (substring.equals(decode(""))) {
            // The remaining commands carry no fields that this class reads, so only their type is
            // set.
            this.messageType = 262;
            if (!alwaysFalse) {
                return;
            }
        }
        if (substring.equals(decode(""))) {
            this.messageType = 263;
            if (!alwaysFalse) {
                return;
            }
        }
        if (substring.equals(decode(""))) {
            this.messageType = 264;
            if (!alwaysFalse) {
                return;
            }
        }
        if (substring.equals(decode(""))) {
            this.messageType = 265;
            if (!alwaysFalse) {
                return;
            }
        }
        if (substring.equals(decode(""))) {
            this.messageType = 266;
            if (!alwaysFalse) {
                return;
            }
        }
        if (substring.equals(decode(""))) {
            this.messageType = 267;
            if (!alwaysFalse) {
                return;
            }
        }
        if (substring.equals(decode(""))) {
            this.messageType = 268;
            if (!alwaysFalse) {
                return;
            }
        }
        if (substring.equals(decode(""))) {
            this.messageType = 269;
            if (!alwaysFalse) {
                return;
            }
        }
        if (substring.equals(decode(""))) {
            this.messageType = 270;
            if (!alwaysFalse) {
                return;
            }
        }
        if (substring.equals(decode(""))) {
            this.messageType = 271;
            if (!alwaysFalse) {
                return;
            }
        }
        if (substring.equals(decode(""))) {
            this.messageType = 512;
            if (!alwaysFalse) {
                return;
            }
        }
        // Reached when no command word matched; ProtocolClient's reader ignores this value.
        this.messageType = -1;
    }
    
    /**
     * Turns the error subcode of a type 1024 frame into message text and puts s in place of the
     * placeholder.
     */
    private String buildText(final int n, final String s) {
        final boolean alwaysFalse = ProtocolClient.alwaysFalse;
        String text = "";
        // With the flag set, each code falls through to the next one.
        switch (n) {
            case 901: {
                text = decode("");
                if (!alwaysFalse) {
                    break;
                }
            }
            case 902: {
                text = decode("");
                if (!alwaysFalse) {
                    break;
                }
            }
            case 903: {
                text = decode("");
                if (!alwaysFalse) {
                    break;
                }
            }
            case 911: {
                text = decode("");
                if (!alwaysFalse) {
                    break;
                }
            }
            case 912: {
                text = decode("");
                if (!alwaysFalse) {
                    break;
                }
            }
            case 913: {
                text = decode("");
                if (!alwaysFalse) {
                    break;
                }
            }
            case 914: {
                text = decode("");
                if (!alwaysFalse) {
                    break;
                }
            }
            case 950: {
                text = decode("");
                if (!alwaysFalse) {
                    break;
                }
            }
            case 960: {
                // Code 960 sets no text of its own and takes the text of 961.
                decode("");
            }
            case 961: {
                text = decode("");
                if (!alwaysFalse) {
                    break;
                }
            }
            case 962: {
                text = decode("");
                if (!alwaysFalse) {
                    break;
                }
            }
            case 980: {
                text = decode("");
                if (!alwaysFalse) {
                    break;
                }
            }
            case 981: {
                text = decode("");
                if (!alwaysFalse) {
                    break;
                }
            }
            case 982: {
                text = decode("");
                if (!alwaysFalse) {
                    break;
                }
            }
            case 983: {
                text = decode("");
                if (!alwaysFalse) {
                    break;
                }
            }
            case 989: {
                text = decode("");
                if (!alwaysFalse) {
                    break;
                }
            }
            // Codes not listed, including the -1 left by a code that could not be parsed, get a
            // default text.
            default: {
                text = decode("");
                break;
            }
        }
        // Replace the two-character placeholder with the given argument.
        final int index = text.indexOf(decode(""));
        if (index != -1) {
            final String substring = text.substring(0, index);
            // Example: a text made of A, the placeholder and B, with the argument x, becomes AxB;
            // a text without the placeholder is returned unchanged.
            text = new StringBuffer().append(substring).append(s).append(text.substring(index + 2)).toString();
        }
        return text;
    }
    
    // Reverses the XOR obfuscation applied to string literals.
    private static String decode(final String s) {
        // Each character is XORed with one of five key values, chosen by its position modulo 5, so
        // applying decode twice gives back the input.
        final char[] charArray = s.toCharArray();
        int n = 0;
        for (int length = charArray.length, i = 0; i < length; ++i) {
            switch (i % 5) {
                case 0: {
                    n = 125;
                    break;
                }
                case 1: {
                    n = 59;
                    break;
                }
                case 2: {
                    n = 21;
                    break;
                }
                case 3: {
                    n = 72;
                    break;
                }
                default: {
                    n = 6;
                    break;
                }
            }
            final int n2 = i;
            charArray[n2] ^= (char)n;
        }
        return new String(charArray);
    }
}
