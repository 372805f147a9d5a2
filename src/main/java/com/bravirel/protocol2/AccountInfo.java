/*
 * Parses one account entry from a stream: a name string, a rating stored in tenths, then a tagged
 * attribute block. The block's tags fill the status, times, token, slot list, extra flags and
 * owner record. Relative times in the block become absolute clock values in milliseconds at parse
 * time. The elapsed-time getters then measure against the current clock. The FLAG constants are
 * bit masks that hasFlag tests against status.
 */
package com.bravirel.protocol2;

import java.io.IOException;

public class AccountInfo {

    public static final int FLAG_ENABLED = 1;
    public static final int FLAG_LOCKED = 2;
    public static final int FLAG_HIDDEN = 4;
    public static final int FLAG_ARCHIVED = 8;
    public static final int FLAG_PINNED = 16;
    public static final int FLAG_SHARED = 32;
    public static final int FLAG_MUTED = 64;
    public static final int FLAG_BLOCKED = 128;
    public static final int FLAG_SYSTEM = 1024;
    private Flags extra;
    private FileRecord owner;
    private long timeout;
    private byte[] token;
    private long startTime;
    private int status;
    private long duration;
    private String name;
    private String rawName;
    private float rating;
    private Uuid[] slots;

    /**
     * Reads must follow stream order: the name string, then the rating short, then the attribute
     * count that sizes the TlvBlock. Int tags that are missing read as zero through getIntOrZero.
     */
    AccountInfo(EndianInputStream reader) throws IOException {
        this.rawName = reader.readDefaultString();
        this.name = OptionsHolder.normalize(this.rawName);
        // The rating is an unsigned short in tenths, so a stored 47 becomes 4.7f.
        this.rating = ((float) reader.readUnsignedShort()) / 10.0f;
        TlvBlock attrs = new TlvBlock(reader, reader.readUnsignedShort());
        int startMinutes = attrs.getIntOrZero(4);
        int startSeconds = attrs.getIntOrZero(15);
        this.status = attrs.getIntOrZero(1);
        // Tags 3 and 5 hold seconds and are scaled to milliseconds here, before the clock
        // adjustment below.
        this.duration = ((long) attrs.getIntOrZero(3)) * 1000;
        this.timeout = ((long) attrs.getIntOrZero(5)) * 1000;
        this.token = attrs.getBytes(10, null);
        if (attrs.containsTag(13)) {
            EndianInputStream stream = attrs.get(13).asReader();
            // One Uuid is read per 16 bytes, and integer division drops any partial tail, so 40
            // bytes gives 2 slots. If EndianOutputStream.stopped is set, the loop ends early and
            // the remaining slots stay null.
            this.slots = new Uuid[(stream.available() / 16)];
            int i = 0;
            while (i < this.slots.length) {
                this.slots[i] = new Uuid(stream);
                i++;
                if (EndianOutputStream.stopped) {
                    break;
                }
            }
        }
        long time = System.currentTimeMillis();
        // Tag 4 counts minutes before now, so 5 at clock T gives T - 300000. Zero or a missing tag
        // leaves startTime at 0, which getElapsedMinutes reads as unset.
        this.startTime = startMinutes > 0 ? time - startMinutes * 60L * 1000L : 0;
        if (this.duration > 0) {
            // This turns duration into the absolute timestamp T - startSeconds*1000 and shifts
            // timeout by the same amount. Example at clock T with tag 3 = 10, tag 15 = 4 and tag 5
            // = 30: ms = T - 14000, so duration = T - 4000 and timeout = T + 16000. A timeout of
            // zero stays zero.
            long ms = (time - startSeconds * 1000L) - this.duration;
            this.duration += ms;
            if (this.timeout != 0) {
                this.timeout += ms;
            }
        }
        if (attrs.containsTag(6)) {
            this.extra = new Flags(attrs.getIntOrZero(6));
        }
        if (attrs.containsTag(12)) {
            this.owner = new FileRecord(attrs.get(12).asReader());
        }
    }

    public Uuid[] getSlots() {
        return this.slots;
    }

    public int getStatus() {
        return this.status;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public int getElapsedMinutes() {
        return this.startTime == 0 ? 0 : (int) ((System.currentTimeMillis() - this.startTime) / 60000);
    }

    public byte[] getToken() {
        return this.token;
    }

    public long getTimeout() {
        return this.timeout;
    }

    public String getName() {
        return this.name;
    }

    public String getRawName() {
        return this.rawName;
    }

    public long getDuration() {
        return this.duration;
    }

    /**
     * Reads duration as a timestamp: with duration = T - 4000, this returns 4 at clock T. A zero
     * duration returns 0.
     */
    public int getElapsedSeconds() {
        return this.duration == 0 ? 0 : (int) ((System.currentTimeMillis() - this.duration) / 1000);
    }

    public float getRating() {
        return this.rating;
    }

    public boolean isActive() {
        return this.status != 0;
    }

    public FileRecord getOwner() {
        return this.owner;
    }

    public Flags getExtra() {
        return this.extra;
    }

    /**
     * True if any bit of the mask is set in status. For example, status 3 with FLAG_LOCKED gives
     * true.
     */
    public boolean hasFlag(int i) {
        return (this.status & i) != 0;
    }

    public String toString() {
        return new StringBuffer().append(unscramble("")).append(this.rawName).append("").toString();
    }

    private static String unscramble(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            switch (i%5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 25);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 'F');
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 'e');
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 'h');
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 'Z');
                    break;
            }
        }
        return new String(chars);
    }
}
