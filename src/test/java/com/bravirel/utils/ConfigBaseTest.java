/*
 * Checks that hexDump in mode 'h' prints 0x80 and 0xFF as 80 and FF, not as negative values.
 */
package com.bravirel.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConfigBaseTest
{
    @Test
    public void aHexDumpShowsHighBytesAsUnsigned()
    {
        assertEquals("bytes: 7F 80 FF \n", ConfigBase.hexDump("bytes: ", new byte[] {0x7F, (byte) 0x80, (byte) 0xFF}, 'h'));
    }
}
