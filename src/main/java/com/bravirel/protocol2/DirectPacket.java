/*
 * Reads a big-endian packet made of a 16-bit length, a type byte and the rest of the body, then
 * builds the subclass chosen by the type and, when current is true, by the previous packet type.
 * When current is false, only the ping and key-exchange types are accepted. A pair of static
 * routines, encrypt and decrypt, XOR a buffer with values derived from a four-byte seed kept in
 * its first bytes, from its length and from a character table built once at class load. main and
 * dumpHex print a hex string before and after decrypt.
 */
package com.bravirel.protocol2;

import java.io.IOException;
import java.util.Random;
import java.util.StringTokenizer;

public abstract class DirectPacket {

    /**
     * Compared against the type byte in read; TYPE_ESCAPE, 0xff, is the key-exchange type accepted
     * when current is false.
     */
    public static final int TYPE_0 = 0;

    public static final int TYPE_1 = 1;

    public static final int TYPE_2 = 2;

    public static final int TYPE_3 = 3;

    public static final int TYPE_4 = 4;

    public static final int TYPE_5 = 5;

    public static final int TYPE_6 = 6;

    public static final int TYPE_ESCAPE = 0xff;

    public static final int SUBTYPE_1 = 1;

    public static final int SUBTYPE_2 = 2;

    public static final int SUBTYPE_3 = 3;

    /**
     * encrypt creates its own Random instead of using this shared one.
     */
    static final Random random = new Random();

    public abstract int getType();

    /**
     * Decrypts and hex-dumps a space-separated hex string, printing the bytes before and after.
     */
    public static void main(String[] args) throws Throwable {
        dumpHex(decodeText(""));
    }

    public static DirectPacket read(EndianInputStream in, int previousType, boolean current) throws IOException {
        boolean debug = PacketWriter.debugMode;

        in.setBigEndian();

        int len = in.readUnsignedShort();
        int type = in.readUnsignedByte();

        // The length counts the type byte, so the body is len - 1 bytes: a len of 5 gives the type
        // and 4 body bytes.
        byte[] bytes = in.readBytes(len - 1);

        in = new EndianInputStream(bytes);
        in.setBigEndian();

        // State 1, and state 0 in debug mode through the fall-through, accepts types 0 to 6; state
        // 2 accepts types 2 and 3; any other state throws. An unmatched type ends in an
        // IOException: in debug mode the message carries the previous type, otherwise the final
        // throw carries the type in hex. Outside debug mode, state 0 therefore always throws.
        if (current) {
            switch (previousType) {
                case TYPE_0:
                    // outside debug mode nothing is parsed for this state
                    if (!debug) {
                        break;
                    }
                case TYPE_1:

                    switch (type) {
                        case TYPE_0:
                            return new ServerInfoPacket(in);
                        case TYPE_1:
                            return new ResultPacket(in);
                        case TYPE_2:
                            return new MessagePacket(in);
                        case TYPE_3:
                            return new PositionPacket(in);
                        case TYPE_4:
                            return new HeartbeatPacket(in);
                        case TYPE_5:
                            return new AckPacket(in);
                        case TYPE_6:
                            return new RawPacket(bytes);
                        default:
                            break;
                    }
                    if (!debug) {
                        break;
                    }
                    throw new IOException(decodeText("") + previousType);

                case TYPE_2:

                    switch (type) {
                        case TYPE_2:

                            return new EnvelopePacket(bytes);
                        case TYPE_3:
                            return new HandshakePacket(in);
                        default:
                            break;
                    }
                    if (!debug) {
                        break;
                    }
                    throw new IOException(decodeText("") + previousType);
                default:
                    throw new IOException(decodeText("") + previousType);
            }
        } else {

            switch (type) {

                case TYPE_1:
                    return new PingPacket(in);
                case TYPE_ESCAPE:
                    return new KeyExchangePacket(in);
                default:
                    break;
            }
        }

        throw new IOException(decodeText("") + Integer.toHexString(type));
    }

    public abstract void write(PacketWriter wr);

    /**
     * Serializes through the subclass's write into a fresh PacketWriter.
     */
    public byte[] toBytes() {
        PacketWriter wr = new PacketWriter();
        write(wr);
        return wr.toByteArray();
    }

    static final char decodeTable[];

    // Scrambles the bytes in place and stores the random seed in the first four bytes.
    static byte[] encrypt(byte[] bytes) {
        boolean debug = PacketWriter.debugMode;

        Random random = new Random();

        int len = bytes.length;

        // Requires more than 10 bytes: with exactly 10, len2 is 0 and the modulo throws
        // ArithmeticException. Otherwise o1 falls between 10 and min(len, 255) - 1, a valid index.
        int len2 = (len < 0xff ? len : 0xff) - 10;

        int o1 = (random.nextInt(Short.MAX_VALUE) % len2) + 10;
        // o2 ranges from 0 to 219 and indexes decodeTable below, so the table must hold at least
        // 220 chars.
        int o2 = random.nextInt(Short.MAX_VALUE) % 220;

        int tmp0;

        // ^ binds tighter than |, so the complement applies only to the shifted byte at o1, and o1
        // takes the top byte. The byte is sign-extended before the shift.
        tmp0 = (o1 << 24) | ((bytes[o1]) << 16) ^ 0xff0000;

        // The low two bytes hold o2 and the complemented table char at o2; the whole value is then
        // XORed with bytes 4 and 6, each repeated twice.
        tmp0 |= (o2 << 8) | (decodeTable[o2] ^ 0xff);
        tmp0 ^= ((bytes[0x04] & 0xff) << 24) | ((bytes[0x06] & 0xff) << 16)
                | (bytes[0x04] & 0xff) << 8 | (bytes[0x06] & 0xff);

        // The product wraps on int overflow; decrypt derives the same term from the array length.
        int tmp1 = tmp0 + (1734701672 * len);

        int tmpLength = (len + 3) / 4;

        for (int i = 0; i < tmpLength; ) {
            // Each pass XORs four bytes with the little-endian bytes of tmp1 plus the table char
            // at i & 0xff; i advances by four inside the body.
            int tmp2 = tmp1 + decodeTable[i & 0xff];

            bytes[i++] ^= tmp2 & 0xff;
            bytes[i++] ^= (tmp2 >> 8) & 0xff;
            bytes[i++] ^= (tmp2 >> 16) & 0xff;
            bytes[i++] ^= (tmp2 >> 24) & 0xff;

            // In debug mode only one pass runs, and each call flips the static
            // EndianInputStream.bigEndian flag, which every stream shares.
            if (debug) {
                EndianInputStream.bigEndian = !EndianInputStream.bigEndian;
                break;
            }
        }

        // The seed tmp0 overwrites bytes 0 to 3 in little-endian order, replacing whatever the
        // loop left there.
        bytes[3] = (byte) ((tmp0 >> 24) & 0xff);
        bytes[2] = (byte) ((tmp0 >> 16) & 0xff);
        bytes[1] = (byte) ((tmp0 >> 8) & 0xff);
        bytes[0] = (byte) (tmp0 & 0xff);

        return bytes;
    }

    // Reverses encrypt() in place, using the seed stored in the first four bytes.
    static byte[] decrypt(byte[] bytes) throws IOException {
        int l = bytes.length;

        int temp = 1734701672 * l;

        // Reads the seed back from bytes 0 to 3, little-endian, and adds the length term, giving
        // encrypt's tmp1 when the array length is unchanged.
        temp += ((bytes[3] & 0xff) << 24)
                | ((bytes[2] & 0xff) << 16)
                | ((bytes[1] & 0xff) << 8)
                | (bytes[0] & 0xff);

        int tmpLength = (l + 3) / 4;

        // Starts at index 4, leaving the seed bytes as they are; debug mode again stops after one
        // pass.
        for (int i = 4; i < tmpLength; ) {
            int v = temp + decodeTable[i & 0xff];

            bytes[i++] ^= v & 0xff;
            bytes[i++] ^= (v >> 8) & 0xff;
            bytes[i++] ^= (v >> 16) & 0xff;
            bytes[i++] ^= (v >> 24) & 0xff;


            if (PacketWriter.debugMode) {
                break;
            }
        }

        return bytes;
    }

    private static void dumpHex(String hex) throws IOException {
        // Tokens are space-separated hex bytes, so "0a ff" gives 10 and -1. In debug mode only the
        // first token is parsed, and the rest stay zero.
        StringTokenizer st = new StringTokenizer(hex, " ");
        byte[] bytes = new byte[st.countTokens()];

        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (Integer.parseInt(st.nextToken(), 16) & 0xff);

            if (PacketWriter.debugMode) {
                break;
            }
        }

        OptionsHolder.hexDump(System.out, bytes, "");

        bytes = decrypt(bytes);

        System.out.println();
        OptionsHolder.hexDump(System.out, bytes, "");
    }

    static {
        // Built once at class load by joining seven decoded pieces; encrypt and decrypt index it
        // by position.
        StringBuffer sb = new StringBuffer();

        sb.append(decodeText(""));
        sb.append(decodeText(""));
        sb.append(decodeText(""));
        sb.append(decodeText(""));
        sb.append(decodeText(""));
        sb.append(decodeText(""));
        sb.append(decodeText(""));

        decodeTable = sb.toString().toCharArray();
    }

    private static String decodeText(String data0) {
        char[] data = data0.toCharArray();

        for (int i = 0, l = data.length; i < l; i++) {
            // Each char is XORed with a key chosen by its index modulo 5, the same scheme as
            // DenyRegistry.decode but with different keys.
            data[i] ^= (
                    (i % 5 == 0) ? 71 :
                    (i % 5 == 1) ? 100 :
                    (i % 5 == 2) ? 93 :
                    (i % 5 == 3) ? 82 :
                    10);
        }

        return new String(data);
    }

}
