/*
 * Checks that the proxy made by a MulticastProxy for Runnable forwards run to its added listeners
 * and can also be stored in a set.
 */
package com.bravirel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class MulticastProxyTest
{
    @Test
    public void aProxyIsHeldInASetAndListenersHearItsCalls()
    {
        final StringBuilder heard = new StringBuilder();
        MulticastProxy multicast = new MulticastProxy(Runnable.class);
        multicast.addListener(new Runnable() {
            public void run() { heard.append("run"); }
        });
        Runnable proxy = (Runnable) multicast.getProxy();
        Set<Object> set = new HashSet<Object>();
        // HashSet add and contains call hashCode and equals on the proxy itself, and the test
        // expects those calls to behave consistently.
        assertTrue(set.add(proxy));
        assertTrue(set.contains(proxy));
        proxy.run();
        assertEquals("run", heard.toString());
    }

}
