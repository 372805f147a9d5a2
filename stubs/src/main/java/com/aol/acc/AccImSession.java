// Stand-in for AccImSession of the AOL client SDK com.aol.acc (not served by any registry), written
// from the first commit's callers: a two-party IM with one partner, or a chat room, that IMs are
// sent on; an IM reaches the listeners of the partner's (or each room member's) session, and an
// invitation to a room reaches the invitee as a proposed chat session, which joins when accepted.
package com.aol.acc;

import java.util.ArrayList;
import java.util.List;

public class AccImSession extends AccSecondarySession {
    private final String name;
    private final AccImSessionType type;

    AccImSession(AccSession owner, String name, AccImSessionType type) {
        super(owner);
        this.name = name;
        this.type = type;
    }

    public AccSecondarySessionServiceId getServiceId() {
        return AccSecondarySessionServiceId.Im;
    }

    public void accept() throws AccException {
        join();
    }

    public String getChatRoomName() {
        return type == AccImSessionType.Chat ? name : null;
    }

    private List<AccImSession> room() {
        synchronized (AccSession.rooms) {
            List<AccImSession> members = AccSession.rooms.get(AccSession.key(name));
            if (members == null) {
                members = new ArrayList<AccImSession>();
                AccSession.rooms.put(AccSession.key(name), members);
            }
            return new ArrayList<AccImSession>(members);
        }
    }

    void join() {
        for (final AccImSession other : room()) {
            other.owner.fire(new AccSession.Event() {
                public void send(AccEvents l) {
                    l.OnParticipantJoined(other.owner, other, new AccParticipant(owner.getIdentity()));
                }
            });
        }
        synchronized (AccSession.rooms) {
            AccSession.rooms.get(AccSession.key(name)).add(this);
        }
        fireState(AccSecondarySessionState.Online, AccResult.ACC_S_OK);
    }

    public AccParticipant[] getParticipants() {
        if (type == AccImSessionType.Im) {
            return new AccParticipant[] {new AccParticipant(name)};
        }
        List<AccParticipant> all = new ArrayList<AccParticipant>();
        for (AccImSession member : room()) {
            all.add(new AccParticipant(member.owner.getIdentity()));
        }
        return all.toArray(new AccParticipant[0]);
    }

    public void sendIm(final AccIm im) throws AccException {
        owner.account();
        final String from = owner.getIdentity();
        AccResult result = AccResult.ACC_S_OK;
        if (type == AccImSessionType.Chat) {
            for (final AccImSession member : room()) {
                if (member != this) {
                    member.owner.fire(new AccSession.Event() {
                        public void send(AccEvents l) {
                            l.OnImReceived(member.owner, member, new AccParticipant(from), im);
                        }
                    });
                }
            }
        } else {
            final AccSession to = AccSession.findOnline(name);
            if (to == null) {
                result = AccResult.ACC_E_USER_OFFLINE;
            } else {
                final AccImSession back = to.createImSession(from, AccImSessionType.Im);
                to.fire(new AccSession.Event() {
                    public void send(AccEvents l) {
                        l.OnImReceived(to, back, new AccParticipant(from), im);
                    }
                });
            }
        }
        final AccResult sent = result;
        owner.fire(new AccSession.Event() {
            public void send(AccEvents l) {
                l.OnImSendResult(owner, AccImSession.this, new AccParticipant(name), im, sent);
            }
        });
    }

    public void setInputState(final AccImInputState state) throws AccException {
        final AccSession to = AccSession.findOnline(name);
        if (type == AccImSessionType.Im && to != null) {
            final AccImSession back = to.createImSession(owner.getIdentity(), AccImSessionType.Im);
            to.fire(new AccSession.Event() {
                public void send(AccEvents l) {
                    l.OnInputStateChange(to, back, owner.getIdentity(), state);
                }
            });
        }
    }

    public int invite(final String screenName, String text) {
        final int id = AccSession.nextRequestId();
        final AccSession to = AccSession.findOnline(screenName);
        final AccResult result = to == null ? AccResult.ACC_E_USER_OFFLINE : AccResult.ACC_S_OK;
        if (to != null) {
            new AccImSession(to, name, type).fireState(AccSecondarySessionState.ReceivedProposal, result);
        }
        owner.fire(new AccSession.Event() {
            public void send(AccEvents l) {
                l.OnInviteResult(owner, AccImSession.this, screenName, id, result);
            }
        });
        return id;
    }

    public void end() {
        owner.dropImSession(this);
        if (type == AccImSessionType.Chat) {
            synchronized (AccSession.rooms) {
                AccSession.rooms.get(AccSession.key(name)).remove(this);
            }
            for (final AccImSession other : room()) {
                other.owner.fire(new AccSession.Event() {
                    public void send(AccEvents l) {
                        l.OnParticipantLeft(other.owner, other, new AccParticipant(owner.getIdentity()),
                                AccResult.ACC_S_OK, null, owner.getIdentity());
                    }
                });
            }
        }
        fireState(AccSecondarySessionState.Offline, AccResult.ACC_S_OK);
    }
}
