/*
 * Encodes numbers and strings into the in-memory buffer of ByteArrayOutputStream, in the layouts
 * EndianInputStream reads back. Integers go out big-endian until setLittleEndian is called, and
 * the mode holds for all later writes, so callers such as Frame set it first. Strings become bytes
 * in a named charset or OptionsHolder.encoding, optionally after a 1-, 2- or 4-byte length and
 * before a zero byte; the variants without a charset argument print an
 * UnsupportedEncodingException instead of throwing it.
 */
package com.bravirel.mailbox;

import com.bravirel.protocol2.OptionsHolder;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class PacketWriter extends ByteArrayOutputStream
{
    private static final boolean FLAG_ON = true;
    private static final boolean FLAG_OFF = false;
    /**
     * Starts true, so a new writer is big-endian until setLittleEndian is called.
     */
    private boolean bigEndian = true;

    public void setBigEndian()
    {
        this.bigEndian = true;
    }

    public void setLittleEndian()
    {
        this.bigEndian = false;
    }

    public void writeByte(int value)
    {
        // Only the low 8 bits are kept: 300 is written as 44, -1 as 255.
        this.write(value & 255);
    }

    public void writeShort(int value)
    {
        // With abortFlag at zero, big-endian writes the high byte, then the low byte, and returns;
        // little-endian falls through to low byte first, so 0x1234 becomes 12 34 or 34 12.
        if (this.bigEndian)
        {
            this.write(value >> 8 & 255);
            this.write(value & 255);

            if (EndianInputStream.abortFlag == 0)
            {
                return;
            }
        }

        this.write(value & 255);
        this.write(value >> 8 & 255);
    }

    public void writeInt(int value)
    {
        // Same scheme on four bytes: with abortFlag at zero, 0x01020304 goes out as 01 02 03 04
        // big-endian and 04 03 02 01 little-endian.
        if (this.bigEndian)
        {
            this.write(value >> 24 & 255);
            this.write(value >> 16 & 255);
            this.write(value >> 8 & 255);
            this.write(value & 255);

            if (EndianInputStream.abortFlag == 0)
            {
                return;
            }
        }

        this.write(value & 255);
        this.write(value >> 8 & 255);
        this.write(value >> 16 & 255);
        this.write(value >> 24 & 255);
    }

    public void writeLong(long value)
    {
        // Two writeInt calls in the current order: with abortFlag at zero, big-endian sends the
        // high half first and little-endian the low half, so the eight bytes of one mode reverse
        // those of the other.
        if (this.bigEndian)
        {
            this.writeInt((int)(value >> 32 & 4294967295L));
            this.writeInt((int)(value & 4294967295L));

            if (EndianInputStream.abortFlag == 0)
            {
                return;
            }
        }

        this.writeInt((int)(value & 4294967295L));
        this.writeInt((int)(value >> 32 & 4294967295L));
    }

    public void writeBytes(byte[] data)
    {
        // The catch only meets the IOException that OutputStream.write(byte[]) declares; a null
        // array still throws NullPointerException.
        try
        {
            this.write(data);
        }
        catch (IOException ignored)
        {
        }
    }

    public void writeByteLengthBytes(byte[] data)
    {
        // The prefix goes through writeByte, so only lengths 0 to 255 are stored as given.
        this.writeByte(data.length);
        this.writeBytes(data);
    }

    public void writeShortLengthBytes(byte[] data)
    {
        // Two-byte length in the current order, then the bytes, the layout readShortCountedString
        // reads.
        this.writeShort(data.length);
        this.writeBytes(data);
    }

    public void writeIntLengthBytes(byte[] data)
    {
        this.writeInt(data.length);
        this.writeBytes(data);
    }

    /**
     * With abortFlag at zero, writes exactly size bytes: longer data is cut to its first size
     * bytes and shorter data is followed by zeros, so 3 bytes with size 5 gives the 3 bytes then 0
     * 0.
     */
    public void writePaddedBytes(byte[] data, int size) throws IOException
    {
        int flag = EndianInputStream.abortFlag;
        this.write(data, 0, Math.min(data.length, size));

        // Pads with zero bytes up to the requested size
        for (int index = data.length; index < size; ++index)
        {
            this.write(0);

            if (flag != 0)
            {
                break;
            }
        }
    }

    public void writePaddedString(String text, int size) throws IOException
    {
        // size counts encoded bytes, so in a multi-byte charset fewer characters fit than size.
        this.writePaddedStringInCharset(text, size, OptionsHolder.encoding);
    }

    public void writePaddedStringInCharset(String text, int size, String charset) throws IOException
    {
        this.writePaddedBytes(text.getBytes(charset), size);
    }

    /**
     * No length prefix, so a reader must know the size or look for the zero byte.
     */
    public void writeStringInCharsetOptionalNull(String text, String charset, boolean nullTerminated) throws UnsupportedEncodingException
    {
        this.writeBytes(text.getBytes(charset));

        if (nullTerminated)
        {
            this.writeByte(0);
        }
    }

    public void writeStringOptionalNull(String text, boolean nullTerminated)
    {
        try
        {
            this.writeStringInCharsetOptionalNull(text, OptionsHolder.encoding, nullTerminated);
        }
        catch (UnsupportedEncodingException e)
        {
            // getBytes throws before anything is written, so on an unknown charset the buffer is
            // left unchanged.
            e.printStackTrace();
        }
    }

    public void writeString(String text)
    {
        this.writeStringOptionalNull(text, false);
    }

    public void writeByteLengthStringInCharsetOptionalNull(String text, String charset, boolean nullTerminated) throws UnsupportedEncodingException
    {
        byte[] bytes = text.getBytes(charset);

        // The prefix counts the closing zero: the string ab gives 3, a, b, 0, while the plain form
        // gives 2, a, b; with abortFlag at zero this branch returns before the plain form.
        if (nullTerminated)
        {
            this.writeByte(bytes.length + 1);
            this.writeBytes(bytes);
            this.writeByte(0);

            if (EndianInputStream.abortFlag == 0)
            {
                return;
            }
        }

        this.writeByte(bytes.length);
        this.writeBytes(bytes);
    }

    public void writeStringInCharset(String text, String charset) throws UnsupportedEncodingException
    {
        this.writeStringInCharsetOptionalNull(text, charset, false);
    }

    public void writeByteLengthStringOptionalNull(String text, boolean nullTerminated)
    {
        try
        {
            this.writeByteLengthStringInCharsetOptionalNull(text, OptionsHolder.encoding, nullTerminated);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
    }

    public void writeByteLengthString(String text)
    {
        this.writeByteLengthStringOptionalNull(text, false);
    }

    public void writeByteLengthStringInCharset(String text, String charset) throws UnsupportedEncodingException
    {
        this.writeByteLengthStringInCharsetOptionalNull(text, charset, false);
    }

    public void writeShortLengthStringInCharsetOptionalNull(String text, String charset, boolean nullTerminated) throws UnsupportedEncodingException
    {
        byte[] bytes = text.getBytes(charset);

        if (nullTerminated)
        {
            // readShortCountedString with nullTerminated true drops this zero again, so the string
            // reads back as written.
            this.writeShort(bytes.length + 1);
            this.writeBytes(bytes);
            this.writeByte(0);

            if (EndianInputStream.abortFlag == 0)
            {
                return;
            }
        }

        this.writeShort(bytes.length);
        this.writeBytes(bytes);
    }

    public void writeShortLengthStringOptionalNull(String text, boolean nullTerminated)
    {
        try
        {
            this.writeShortLengthStringInCharsetOptionalNull(text, OptionsHolder.encoding, nullTerminated);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
    }

    public void writeShortLengthString(String text)
    {
        this.writeShortLengthStringOptionalNull(text, false);
    }

    public void writeIntLengthStringInCharset(String text, String charset) throws UnsupportedEncodingException
    {
        this.writeIntLengthStringInCharsetOptionalNull(text, charset, false);
    }

    public void writeIntLengthStringInCharsetOptionalNull(String text, String charset, boolean nullTerminated) throws UnsupportedEncodingException
    {
        byte[] bytes = text.getBytes(charset);

        if (nullTerminated)
        {
            this.writeInt(bytes.length + 1);
            this.writeBytes(bytes);
            this.writeByte(0);

            if (EndianInputStream.abortFlag == 0)
            {
                return;
            }
        }

        this.writeInt(bytes.length);
        this.writeBytes(bytes);
    }

    public void writeIntLengthStringOptionalNull(String text, boolean nullTerminated)
    {
        try
        {
            this.writeIntLengthStringInCharsetOptionalNull(text, OptionsHolder.encoding, nullTerminated);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
    }

    public void writeIntLengthString(String text)
    {
        this.writeIntLengthStringOptionalNull(text, false);
    }
}
