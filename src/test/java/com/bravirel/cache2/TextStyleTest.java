package com.bravirel.cache2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bravirel.config.format.Item;
import com.bravirel.config.format.Section;

import java.awt.Color;
import java.io.IOException;

import org.junit.Test;

public class TextStyleTest
{
    // The message ChatWindow sends keeps its font, colour and effects through
    // the format the session writes (FormatHeader) and back.
    @Test
    public void fontColourAndEffectsRoundTrip()
    {
        TextStyle sent = new TextStyle("me@example.com", "you@example.com", "hello");
        sent.setLabel("Courier New");
        sent.setColor(new Color(200, 10, 40));
        sent.setVisible(true);   // bold
        sent.setEnabled(false);  // italic
        sent.setSelected(true);  // underline

        FormatHeader format = new FormatHeader();
        format.copyFrom(sent);
        assertTrue(format.isBold());
        assertFalse(format.isItalic());
        assertTrue(format.isUnderline());

        TextStyle shown = new TextStyle("me@example.com", "you@example.com", "hello");
        shown.copyFrom(format);
        assertEquals("Courier New", shown.getLabel());
        assertEquals(new Color(200, 10, 40), shown.getColor());
        assertTrue(shown.isVisible());
        assertFalse(shown.isEnabled());
        assertTrue(shown.isSelected());
        assertEquals("hello", shown.getTitle());
    }

    private static Section header(String name, String... items)
    {
        Section section = new Section(name);
        for (String item : items)
            section.add(new Item(item));
        return section;
    }

    // The header name, the type/subtype separator and the parameter separator
    // are blank hidden strings: no Content-Type parses, whatever its name.
    @Test
    public void contentTypeStopsOnTheBlankSeparators()
    {
        for (String name : new String[] {"Content-Type", ""})
        {
            try
            {
                new ContentType(header(name, "text/plain", ";", "charset=UTF-8"));
                fail(name);
            }
            catch (IOException expected)
            {
            }
        }
    }

    // The format header's words are read only between blank separators.
    @Test(expected = IOException.class)
    public void formatHeaderStopsOnTheBlankSeparator() throws IOException
    {
        new FormatHeader(header("", "FN=Arial", ";", "EF=B"));
    }
}
