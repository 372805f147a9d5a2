// Stand-in for AccSecondarySession of the AOL client SDK com.aol.acc (not served by any registry), written
// from the first commit's callers: an IM, chat or file session beside the main session.
package com.aol.acc;

public abstract class AccSecondarySession {
    final AccSession owner;

    AccSecondarySession(AccSession owner) {
        this.owner = owner;
    }

    public abstract AccSecondarySessionServiceId getServiceId();

    public abstract void accept() throws AccException;

    void fireState(final AccSecondarySessionState state, final AccResult result) {
        owner.fire(new AccSession.Event() {
            public void send(AccEvents l) {
                l.OnSecondarySessionStateChange(owner, AccSecondarySession.this, state, result);
            }
        });
    }
}
