/*
 * Builds a PageCache with a listener that records every callback it gets, and expects
 * InvalidLicenseException with no event recorded. AppState is switched to non-interactive mode
 * before the constructor runs.
 */
package com.bravirel.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.bravirel.dialog.AppState;
import com.bravirel.dialog.InvalidLicenseException;
import com.bravirel.protocol.ContactStatus;
import com.bravirel.protocol.AccountSession;
import com.bravirel.protocol.SessionListener;
import com.bravirel.protocol.StatusInfo;

import java.util.List;
import java.util.Vector;

import org.junit.Test;

// Without a licence for its slot (5) no PageCache is built, so no SessionClient
// is opened and none of PageCacheCallbacks' events can reach the listener.
public class PageCacheTest {

	@Test(timeout = 10000)
	public void refusesWhileUnlicensed() {
		// A Vector, whose methods are synchronized, so a call from any thread would be counted.
		final List events = new Vector();
		SessionListener listener = new SessionListener() {
			public void onText(AccountSession session, String text) {
				events.add(text);
			}

			public void onStatus(AccountSession session, StatusInfo status) {
				events.add(status);
			}

			public void onRequest(AccountSession session, ContactStatus contactStatus) {
				events.add(contactStatus);
			}

			public void onStatusChanged(AccountSession session, StatusInfo status) {
				events.add(status);
			}
		};
		AppState.setInteractive(false);
		try {
			new PageCache(listener, "me", "secret");
			// Reached only if the constructor returns, which fails the test.
			fail();
		} catch (InvalidLicenseException expected) {
		}
		// Checked after the throw: the failed construction must not have reached the listener at
		// all.
		assertEquals(0, events.size());
	}
}
