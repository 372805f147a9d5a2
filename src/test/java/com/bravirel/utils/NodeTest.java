/*
 * Round-trips a Node tree through write and load. It checks that child order and string, int,
 * boolean and multi-value children survive the trip, and that load reads quoted values and skips
 * blank lines.
 */
package com.bravirel.utils;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;

import org.junit.Test;

public class NodeTest
{
    @Test
    public void writesAConfigTreeAndReadsItBack() throws Exception
    {
        Node config = new Node("config");
        config.getOrAddChild("host").setValue("login.example.org");
        config.getOrAddChild("port").setInt(5190);
        config.getOrAddChild("autoLogin").setBoolean(true);
        // The test expects these three values to come back below as the child names of groups, in
        // the same order.
        config.getOrAddChild("groups").setValues(new String[] {"friends", "family", "work"});
        StringWriter out = new StringWriter();
        config.write(out);

        Node read = new Node("config");
        read.load(new StringReader(out.toString()));
        assertEquals(Arrays.asList("host", "port", "autoLogin", "groups"), read.getChildNames());
        assertEquals("login.example.org", read.getValue("host", null));
        assertEquals(5190, read.getInt("port", 0));
        assertEquals(true, read.getBoolean("autoLogin", false));
        assertEquals(Arrays.asList("friends", "family", "work"), read.getNamedChildNames("groups"));
        // Both joinNamedValues and getPathValue are expected to join the values with no separator
        // between them.
        assertEquals("friendsfamilywork", read.joinNamedValues("groups"));
        assertEquals("friendsfamilywork", read.getPathValue(new String[] {"groups"}));
        // A path of one name removes that top-level child and keeps the others in their order.
        read.removePath(new String[] {"port"});
        assertEquals(Arrays.asList("host", "autoLogin", "groups"), read.getChildNames());
    }

    @Test
    public void readsQuotedValuesAndSkipsBlankLines() throws Exception
    {
        Node read = new Node("config");
        // Inside quotes, a doubled quote stands for one quote mark. The word plain is a second
        // value of name. The CRLF ending and the empty lines should add no children.
        read.load(new StringReader("\n  name \"Ann \"\"A\"\" Lee\" plain\r\n\n port 1\n"));
        assertEquals(Arrays.asList("name", "port"), read.getChildNames());
        assertEquals(Arrays.asList("Ann \"A\" Lee", "plain"), read.getNamedChildNames("name"));
    }
}
