/*
 * Delivers name-resolution results to a thread waiting on the session's resolver object. Each
 * callback locks the resolver and stores either an array of resolved ids in resolvedNames or an
 * IOException in lastException. It then notifies one waiter, which should read those fields after
 * waking while holding the same lock. The shared static abortFlag changes how conflict lists and
 * the special failure code are handled.
 */
package com.bravirel.net.listener;

import com.lotus.sametime.core.types.STObject;
import com.lotus.sametime.lookup.ResolveEvent;
import com.lotus.sametime.lookup.ResolveListener;

import java.io.IOException;

public class ResolveResultListener implements ResolveListener {
	private final SametimeSession session;

	protected ResolveResultListener(SametimeSession paramSametimeSession) {
		this.session = paramSametimeSession;
	}

	public void resolveConflict(ResolveEvent paramResolveEvent) {
		// Holding the resolver's monitor is required for the notify() below; without it, notify
		// throws IllegalMonitorStateException.
		synchronized (SametimeSession.getResolver(this.session)) {
			STObject[] arrayOfSTObject = paramResolveEvent.getResolvedList();
			int i = arrayOfSTObject.length;
			SametimeSession.setResolvedNames(this.session, new String[i]);
			int j = 0;
			// Every candidate id is copied in order, so three candidates give a three-slot array.
			// A nonzero abortFlag stops the loop after the first entry and leaves the other slots
			// null.
			while (j < i) {
				SametimeSession.getResolvedNames(this.session)[j] = arrayOfSTObject[j]
						.getId().getId();
				j++;
				if (SametimeSession.abortFlag != 0) {
					break;
				}
			}
			SametimeSession.getResolver(this.session).notify();
		}
	}

	public void resolved(ResolveEvent paramResolveEvent) {
		synchronized (SametimeSession.getResolver(this.session)) {
			STObject localSTObject = paramResolveEvent.getResolved();
			// A single match yields a one-element array, which the waiter can tell apart from a
			// conflict's longer array.
			SametimeSession.setResolvedNames(this.session, new String[] {localSTObject.getId().getId()});
			SametimeSession.getResolver(this.session).notify();
		}
	}

	public void resolveFailed(ResolveEvent paramResolveEvent) {
		synchronized (SametimeSession.getResolver(this.session)) {
			int i = paramResolveEvent.getReason();
			// A "not found" reason yields an empty result instead of an error
			reportError: {
				// This one reason code stores an empty array. Only when abortFlag is 0 does it
				// skip the error, so otherwise both the empty array and lastException are set.
				if ((paramResolveEvent.getReason() == -2147287040)) {
					SametimeSession.setResolvedNames(this.session, new String[0]);
					if (SametimeSession.abortFlag == 0) {
						break reportError;
					}
				}
				// Any other reason records only lastException, described by describeCode.
				// resolvedNames keeps whatever value it held before.
				String str = XOR("") + SametimeSession.describeCode(i);
				SametimeSession.setLastException(this.session, new IOException(str));
			}
			// notify runs on every path, so the waiter wakes whether or not an error was recorded.
			SametimeSession.getResolver(this.session).notify();
		}
	}

	// Decodes an obfuscated string literal.
	private static String XOR(String paramString) {
		char[] arrayOfChar = paramString.toCharArray();
		int i = arrayOfChar.length;
		for (int j = 0; j < i; j++) {
			int k = j;
			char c = arrayOfChar[k];
			int m;
			// Each char is XORed with one of five values chosen by its index mod 5, so index 5
			// reuses the case 0 value.
			switch (j % 5) {
			case 0:
				m = 108;
				break;
			case 1:
				m = 126;
				break;
			case 2:
				m = 17;
				break;
			case 3:
				m = 81;
				break;
			default:
				m = 26;
			}
			arrayOfChar[k] = (char) (c ^ m);
		}
		return new String(arrayOfChar);
	}
}
