// Stand-in for AccSession of the AOL client SDK com.aol.acc (not served by any registry), written from
// the first commit's callers: a plain in-process service. Accounts (buddy list, preferences, away
// message) live as long as the process; sessions signed on in it reach each other by screen name.
// Events are queued and sent to the listeners by pump(), on the thread that pumps.
package com.aol.acc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Keeps accounts, signed-on sessions and chat rooms in static maps shared by every session in the
 * process, keyed by screen name with spaces removed and lower-cased, so "My Name" and "myname" are
 * one account. The first signOn for a name creates its account with that password, and later ones
 * must match it or the session returns to Offline with ACC_E_INVALID_PASSWORD. fire copies the
 * listener list when it is called, so a listener added afterwards misses events already queued.
 * pump stops once the queue is empty or the timeout in milliseconds has passed, and it checks the
 * time only between events.
 */
public class AccSession {
    interface Event {
        void send(AccEvents listener);
    }

    static class Account {
        String password;
        final AccBuddyList buddyList = new AccBuddyList();
        final AccPreferences prefs = new AccPreferences();
        AccIm awayMessage;
    }

    private static final LinkedList<Runnable> events = new LinkedList<Runnable>();
    private static final Map<String, Account> accounts = new HashMap<String, Account>();
    private static final Map<String, AccSession> online = new HashMap<String, AccSession>();
    static final Map<String, List<AccImSession>> rooms = new HashMap<String, List<AccImSession>>();
    private static int lastRequestId;

    private final List<AccEvents> listeners = new ArrayList<AccEvents>();
    private final Map<String, AccImSession> imSessions = new HashMap<String, AccImSession>();
    private String identity;
    private Account account;
    private AccSessionState state = AccSessionState.Offline;
    private int idleSeconds;

    public static void pump(int timeout) {
        long end = System.currentTimeMillis() + timeout;
        while (System.currentTimeMillis() <= end) {
            Runnable event;
            synchronized (events) {
                if (events.isEmpty()) {
                    return;
                }
                event = events.removeFirst();
            }
            event.run();
        }
    }

    static String key(String screenName) {
        return screenName.replace(" ", "").toLowerCase();
    }

    static synchronized AccSession findOnline(String screenName) {
        return online.get(key(screenName));
    }

    static synchronized int nextRequestId() {
        return ++lastRequestId;
    }

    void fire(final Event event) {
        final AccEvents[] targets;
        synchronized (listeners) {
            targets = listeners.toArray(new AccEvents[0]);
        }
        synchronized (events) {
            events.add(new Runnable() {
                public void run() {
                    for (AccEvents target : targets) {
                        event.send(target);
                    }
                }
            });
        }
    }

    public void addEventListener(AccEvents listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getIdentity() {
        return identity;
    }

    public AccSessionState getState() {
        return state;
    }

    public void signOn(String password) throws AccException {
        if (identity == null || state != AccSessionState.Offline) {
            throw new AccException(AccResult.ACC_E_NOT_SIGNED_ON);
        }
        setState(AccSessionState.Connecting, AccResult.ACC_S_OK);
        synchronized (AccSession.class) {
            Account a = accounts.get(key(identity));
            if (a == null) {
                a = new Account();
                a.password = password;
                accounts.put(key(identity), a);
            }
            if (!a.password.equals(password)) {
                setState(AccSessionState.Offline, AccResult.ACC_E_INVALID_PASSWORD);
                return;
            }
            account = a;
            account.buddyList.session = this;
            online.put(key(identity), this);
        }
        setState(AccSessionState.Online, AccResult.ACC_S_OK);
    }

    public void signOff() {
        synchronized (AccSession.class) {
            if (online.get(key(identity)) == this) {
                online.remove(key(identity));
            }
        }
        setState(AccSessionState.Offline, AccResult.ACC_S_OK);
    }

    private void setState(final AccSessionState newState, final AccResult result) {
        state = newState;
        fire(new Event() {
            public void send(AccEvents l) {
                l.OnStateChange(AccSession.this, newState, result);
            }
        });
    }

    Account account() throws AccException {
        if (state != AccSessionState.Online) {
            throw new AccException(AccResult.ACC_E_NOT_SIGNED_ON);
        }
        return account;
    }

    public AccUser createUser(String screenName) throws AccException {
        account();
        return new AccUser(this, screenName);
    }

    public AccBuddyList getBuddyList() throws AccException {
        return account().buddyList;
    }

    public AccPreferences getPrefs() throws AccException {
        return account().prefs;
    }

    public AccFileXferManager getFileXferManager() throws AccException {
        account();
        return new AccFileXferManager(this);
    }

    public synchronized AccImSession createImSession(String name, AccImSessionType type) throws AccException {
        account();
        String k = (type == AccImSessionType.Chat ? "#" : "") + key(name);
        AccImSession s = imSessions.get(k);
        if (s == null) {
            s = new AccImSession(this, name, type);
            imSessions.put(k, s);
            if (type == AccImSessionType.Chat) {
                s.join();
            }
        }
        return s;
    }

    synchronized void dropImSession(AccImSession s) {
        imSessions.values().remove(s);
    }

    public AccIm createIm(String text, String mimeType) {
        return new AccIm(text);
    }

    public void setAwayMessage(AccIm im) throws AccException {
        account().awayMessage = im;
    }

    public void setAppearOffline(boolean appearOffline) throws AccException {
        account();
        synchronized (AccSession.class) {
            if (appearOffline) {
                online.remove(key(identity));
            } else {
                online.put(key(identity), this);
            }
        }
    }

    public void setSecondsOfInactivityBeforeIdleState(int seconds) throws AccException {
        account();
        idleSeconds = seconds;
    }
}
