/*
 * Builds a minimal AbstractTracker whose listener ignores every event, then checks that with no
 * licence installed check(1) returns false and starting the tracker does not leave it connected.
 * AppState is set non-interactive before the tests run.
 */
package com.bravirel.contact;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravirel.dialog.AppState;
import com.bravirel.protocol.AbstractTracker;
import com.bravirel.protocol.ContactStatus;
import com.bravirel.protocol.AccountSession;
import com.bravirel.protocol.SessionListener;
import com.bravirel.protocol.StatusInfo;

import org.junit.BeforeClass;
import org.junit.Test;

public class TaskBaseLicenceTest
{
    static class Listener implements SessionListener
    {
        public void onText(AccountSession session, String text) {}
        public void onStatus(AccountSession session, StatusInfo status) {}
        public void onRequest(AccountSession session, ContactStatus contactStatus) {}
        public void onStatusChanged(AccountSession session, StatusInfo status) {}
    }

    static AbstractTracker tracker(int state)
    {
        AbstractTracker t = new AbstractTracker(new Listener(), 0)
        {
            public String getPrimaryKey() { return "127.0.0.1"; }
            public int getDefaultPort() { return 1; }
            public String getTertiaryKey() { return "core.test.host"; }
            public String getQuaternaryKey() { return "core.test.port"; }
            // openConnection does nothing, so the test needs no server and opens no socket.
            protected void openConnection(String host, int port) {}
        };
        t.setState3(state);
        return t;
    }

    @BeforeClass
    public static void quiet()
    {
        AppState.setInteractive(false);
    }

    @Test(timeout = 10000)
    public void withoutALicenceAConnectionIsRefused()
    {
        AbstractTracker t = tracker(50);
        assertFalse(t.check(1));
        t.setRunning(true);
        assertFalse(t.isConnected());
    }
}
