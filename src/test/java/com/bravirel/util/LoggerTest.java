/*
 * Checks that a Logger writes a line only for a level in its mask, labelled with the name given by
 * setLevelName and followed by the current thread's name.
 */
package com.bravirel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class LoggerTest
{
    @Test
    public void writesOnlyTheLevelsOfItsMaskUnderTheirNames()
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The mask joins ERROR with a custom bit 0x100, and the test expects logDebug to write
        // nothing under it.
        Logger logger = new Logger(new PrintStream(out, true), Logger.ERROR | 0x100);
        logger.setLevelName(0x100, "NOTE");
        logger.writeLine(0x100, "kept");
        logger.logDebug("dropped");
        String text = out.toString();
        // The expected text pads the level name to eleven characters before the thread name.
        assertTrue(text, text.contains("NOTE       " + Thread.currentThread().getName()));
        assertTrue(text, text.endsWith("kept" + System.lineSeparator()));
        // Exactly one line shows that the debug message was dropped.
        assertEquals(1, text.split(System.lineSeparator()).length);
    }
}
