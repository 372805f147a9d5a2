/*
 * Guid must round-trip its braced, hyphenated hex text form. NIL prints as all zeros and a random
 * Guid differs from it. Text without braces, or with a non-hex digit, makes the constructor throw
 * IOException.
 */
package com.bravirel.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.IOException;

import org.junit.Test;

public class GuidTest {
    @Test
    public void parsesAndWritesTheTextForm() throws Exception {
        String text = "{4C9E530E-BC3B-4FA6-736C-2081878AD49A}";
        assertEquals(text, new Guid(text).toString());
        assertEquals("{00000000-0000-0000-0000-000000000000}", Guid.NIL.toString());
        assertNotEquals(Guid.NIL.toString(), Guid.newRandom().toString());
    }

    @Test(expected = IOException.class)
    public void refusesTextWithoutBraces() throws Exception {
        new Guid("4C9E530E-BC3B-4FA6-736C-2081878AD49A");
    }

    @Test(expected = IOException.class)
    public void refusesTextWithANonHexDigit() throws Exception {
        new Guid("{4C9E530E-BC3B-4FA6-736C-2081878AD49G}");
    }
}
