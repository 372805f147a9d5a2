/*
 * Starts an AwtMonitor with a short timeout and waits on a latch for its change notices, so the
 * test does not race the monitor's own thread. It then checks how many calls each counting
 * listener received.
 */
package com.bravirel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class MonitorTest
{
    /** The idle monitor tells every listener once, through its MulticastProxy, and not a removed one. */
    @Test(timeout = 10000)
    public void idleTimeoutReachesEveryListener() throws Exception
    {
        final CountDownLatch told = new CountDownLatch(2);
        final AtomicInteger first = new AtomicInteger(), second = new AtomicInteger(), removed = new AtomicInteger();
        Monitor monitor = new AwtMonitor();
        MonitorListener one = count(first, told);
        monitor.addListener(one);
        // The same listener is added twice, yet the test expects its count to end at 1, not 2.
        monitor.addListener(one);
        monitor.addListener(count(second, told));
        MonitorListener gone = count(removed, told);
        monitor.addListener(gone);
        monitor.removeListener(gone);

        // A short timeout lets the idle notice arrive well inside the five-second wait below.
        monitor.setTimeout(50);
        monitor.start();
        // The removed listener shares this latch, so a call to it would also count down; that is
        // why its own counter is checked separately afterwards.
        assertTrue(told.await(5, TimeUnit.SECONDS));
        monitor.stop();
        assertTrue(monitor.isActive());
        assertEquals(1, first.get());
        assertEquals(1, second.get());
        assertEquals(0, removed.get());
    }

    /**
     * Builds a listener that counts its own calls and also counts down the latch shared by all the
     * listeners.
     */
    private static MonitorListener count(final AtomicInteger calls, final CountDownLatch told)
    {
        return new MonitorListener()
        {
            public void changed(Monitor monitor)
            {
                calls.incrementAndGet();
                told.countDown();
            }
        };
    }
}
