/*
 * Keeps one Im per conversation partner in the session's map and attaches the session's shared Im
 * listener to it.
 */
package com.bravirel.net.listener;

import com.lotus.sametime.im.Im;
import com.lotus.sametime.im.ImEvent;
import com.lotus.sametime.im.ImServiceListener;

public class ImReceivedListener implements ImServiceListener {
	private final SametimeSession session;

	protected ImReceivedListener(SametimeSession paramSametimeSession) {
		this.session = paramSametimeSession;
	}

	public void imReceived(ImEvent paramImEvent) {
		Im localIm = paramImEvent.getIm();
		String str = SametimeSession.idOf(localIm.getPartner());
		// Locking the map makes the check and the put one step with respect to other code that
		// locks the same map.
		synchronized (SametimeSession.getImSessions(this.session)) {
			// Only the first Im for a partner id is stored and given the listener. A later Im with
			// the same id is ignored, so the listener is never attached to a second Im for that
			// partner.
			if (!SametimeSession.getImSessions(this.session).containsKey(str)) {
				localIm.addImListener(SametimeSession
						.getImListener(this.session));
				SametimeSession.getImSessions(this.session).put(str, localIm);
			}
		}
	}
}
