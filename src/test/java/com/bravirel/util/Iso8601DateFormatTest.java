/*
 * Checks that Iso8601DateFormat writes a date in UTC with a Z suffix, leaves out the fraction for
 * a whole second, parses its own output back, and reports where unreadable text begins.
 */
package com.bravirel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.text.ParseException;
import java.util.Date;

import org.junit.Test;

public class Iso8601DateFormatTest
{
    @Test
    public void aWholeSecondIsWrittenWithoutAFractionAndReadBack() throws Exception
    {
        Iso8601DateFormat format = new Iso8601DateFormat();
        String text = format.format(new Date(1000L));
        assertEquals("1970-01-01T00:00:01Z", text);
        assertEquals(new Date(1000L), format.parse(text));
        // A fraction of .25 is read as 250 milliseconds on top of the whole second, so 1000 + 250
        // gives 1250.
        assertEquals(new Date(1250L), format.parse("1970-01-01T00:00:01.25Z"));
    }

    @Test
    public void aDateBrokenAfterTheYearIsRefused()
    {
        try {
            new Iso8601DateFormat().parse("1970-xx-01T00:00:01Z");
            fail();
        } catch (ParseException expected) {
            // The expected offset 5 is the index of the first x, just past the four-digit year and
            // its hyphen.
            assertEquals(5, expected.getErrorOffset());
        }
    }
}
