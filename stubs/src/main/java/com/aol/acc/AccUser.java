// Stand-in for AccUser of the AOL client SDK com.aol.acc (not served by any registry), written
// from the first commit's callers: a screen name as seen from one session; its requests answer by event.
package com.aol.acc;

public class AccUser {
    private final AccSession session;
    private final String name;

    AccUser(AccSession session, String name) {
        this.session = session;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int report(boolean anonymous, String reason) {
        final int id = AccSession.nextRequestId();
        final AccResult result = AccSession.findOnline(name) == null ? AccResult.ACC_E_USER_OFFLINE : AccResult.ACC_S_OK;
        session.fire(new AccSession.Event() {
            public void send(AccEvents l) {
                l.OnReportUserResult(session, AccUser.this, id, result, 0, 0);
            }
        });
        return id;
    }

    public int requestProperty(final AccUserProp prop) throws AccException {
        final int id = AccSession.nextRequestId();
        AccSession user = AccSession.findOnline(name);
        AccIm away = user == null ? null : user.account().awayMessage;
        final AccVariant value = away == null ? null : new AccVariant(away.getText());
        final AccResult result = user == null ? AccResult.ACC_E_USER_OFFLINE : AccResult.ACC_S_OK;
        session.fire(new AccSession.Event() {
            public void send(AccEvents l) {
                l.OnUserRequestPropertyResult(session, AccUser.this, prop, id, result, value);
            }
        });
        return id;
    }
}
