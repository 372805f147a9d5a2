/*
 * Checks that AsyncLogger, once its static background writer is started, writes a logged message
 * to its PrintStream followed by a line separator.
 */
package com.bravirel.utils;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class AsyncLoggerTest {
    @Test(timeout = 10000)
    public void aMessageWrittenInTheBackgroundGoesToTheLoggersStream() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        AsyncLogger logger = new AsyncLogger(new PrintStream(bytes, true), AsyncLogger.LEVEL_NONE);
        AsyncLogger.start();
        try {
            logger.log("hello");
            // The write happens on another thread, so this polls every 20 ms; the JUnit timeout
            // ends the test if the text never arrives.
            while (!bytes.toString().contains("hello")) {
                Thread.sleep(20);
            }
        } finally {
            // stop sits in finally so the static writer is shut down even when the wait fails.
            AsyncLogger.stop();
        }
        assertTrue(bytes.toString().endsWith("hello" + System.lineSeparator()));
    }
}
