/*
 * The byte-length form writes one length byte before the ASCII bytes and the plain form writes
 * none, so "ab" then "cd" gives 2, 'a', 'b', 'c', 'd'.
 */
package com.bravirel.mailbox;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class PacketWriterTest
{
    @Test
    public void stringsInACharsetTakeTheLengthPrefixTheirNameGives() throws Exception
    {
        PacketWriter w = new PacketWriter();
        w.writeByteLengthStringInCharset("ab", "US-ASCII");
        w.writeStringInCharset("cd", "US-ASCII");
        assertArrayEquals(new byte[] { 2, 'a', 'b', 'c', 'd' }, w.toByteArray());
    }
}
