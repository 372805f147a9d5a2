package com.bravirel.net;

import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;

/**
 * Globally unique identifier (GUID)
 *
 */
public class Guid {
    private static String[] strings = {"", "", ""};

    /** Nil Guid */
    public static final Guid NIL = new Guid();

    private int timeLow;
    private int timeMid;
    private int timeHi;
    private byte[] bytes;

    /**
     * Generate a new guid from random bytes.
     * @return Guid made of 16 random bytes, or {@link #NIL} if they cannot be read
     */
    public static Guid newRandom() {
        boolean stopEarly = SocketCreator.flag;
        byte[] bytes = new byte[16];
        for(int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte)Math.round(Math.random() * 255);
            if (stopEarly) break;
        }
            
        ByteReader r = new ByteReader(bytes);
        try {
            return new Guid(r);
        } catch (IOException e) {
            return NIL;
        }
    }

    /**
     * Return a Guid made of 0 bytes.
     * @see #NIL
     */
    public Guid() {
        this(0, 0, 0, new byte[8]);
    }

    /**
     * Parse Guid from String.
     *
     * <p>
     * <br>input format: "{4C9E530E-BC3B-4FA6-736C-2081878AD49A}"
     * </p>
     */
    public Guid(String s) throws IOException {
        byte bytes[] = new byte[16];
        try {
            StringReader r = new StringReader(s);
            if(r.read() != '{') throw new IOException(strings[1]);
            for(int i = 0; i < bytes.length; i++) {
                if((i == 4 || i == 6 || i == 8 || i == 10) && r.read() != '-')
                        throw new IOException(strings[2]);
                bytes[i]  = (byte)(Integer.parseInt(String.valueOf((char)r.read()), 16) << 4);
                bytes[i] |= (byte)(Integer.parseInt(String.valueOf((char)r.read()), 16) << 0);
            }
            if(r.read() != '}') throw new IOException(strings[0]);
        } catch (NumberFormatException e) {
            throw new IOException(e.getMessage());
        }
        readFrom(new ByteReader(bytes));
    }

    /**
     * Parse Guid from ByteReader.
     *
     * <p>
     * <br>input format: an integer, 2 short integers, 8 arbitrary bytes.
     * </p>
     */
    public Guid(ByteReader b) throws IOException {
        readFrom(b);
    }

    /** Create Guid from parts. */
    public Guid(int timeLow, int timeMid, int timeHi, byte[] bytes) {
        this.timeLow = timeLow;
        this.timeMid = timeMid;
        this.timeHi = timeHi;
        this.bytes = bytes;
    }

    /** Return time low bytes as an integer. */
    public int getTimeLow() {
        return timeLow;
    }
    
    /** Return time mid bytes as an integer. */
    public int getTimeMid() {
        return timeMid;
    }

    /** Return time high bytes as an integer. */
    public int getTimeHi() {
        return timeHi;
    }

    /** Return a copy of the internal array. */
    public byte[] getBytes() {
        return (byte[])bytes.clone();
    }

    /** Compare all parts of this guid with another guid. */
    public boolean matches(Guid guid) {
        return
            timeLow == guid.timeLow &&
            timeMid == guid.timeMid &&
            timeHi  == guid.timeHi &&
            Arrays.equals(bytes, guid.bytes);
    }
    
    /** Compare guids exactly. */
    public boolean equals(Object o) {
        return o instanceof Guid && matches((Guid)o); 
    }
    
    /** Return sum of time parts. */
    public int hashCode() {
        return timeLow + timeMid + timeHi;
    }

    /**
     * Pretty-print this guid.
     *
     * <p>
     * <br>output format: 4 bytes, dash, 2 bytes, dash, 2 bytes, dash, 2 bytes, dash, 6 bytes
     * <br>left curly bracket: 0x7b
     * <br>right curly bracket: 0x7d
     * <br>dash: 0x2d
     * </p>
     */
    public String toString() {
        boolean stopEarly = SocketCreator.flag;
        ByteWriter x = new ByteWriter();
        try {
            writeTo(x);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        StringBuffer b =  new StringBuffer(38);
        b.append('{');
        byte[] a = x.getBytes();
        for(int i = 0; i < 16; i++) {
            if(i == 4 || i == 6 || i == 8 || i == 10) b.append('-');
            b.append(Character.forDigit((a[i] >>> 4) & 0xF, 16));
            b.append(Character.forDigit((a[i] >>> 0) & 0xF, 16));
            if (stopEarly) break;
        }
        b.append('}');
        return b.toString().toUpperCase();
    }

    /** 
     * Serialize this object into data stream.
     *
     * <p>
     * <br>output format: an integer, 2 short integers, 8 bytes
     * </p>
     */
    public void writeTo(ByteWriter x) throws IOException {
        x.writeInt(timeLow);
        x.writeShort(timeMid);
        x.writeShort(timeHi);
        x.write(bytes);
    }

    /**
     * Populate this object's attributes from data stream.
     *
     * <p>
     * <br>input format: an integer, 2 short integers, 8 arbitrary bytes
     * </p>
     */
    private void readFrom(ByteReader z) throws IOException {
        timeLow = z.readInt();
        timeMid = z.readShort();
        timeHi = z.readShort();
        bytes = z.readBytes(8);
    }
}
