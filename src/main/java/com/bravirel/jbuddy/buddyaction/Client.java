/*
 * Wraps one SDK AIM session for one screen name. Each request becomes a task submitted to
 * RequestPump, and the SessionEventHandler registered at sign-on calls the on* methods with the
 * SDK's events. Those methods store the session state, pass chat events to the ChatRoomFactory and
 * track file transfers. Everything else goes to the proxy listener, which hands each call to every
 * added ClientListener. signOn must run first, because it creates the AccSession that the tasks
 * here use.
 */
package com.bravirel.jbuddy.buddyaction;

import com.aol.acc.AccBuddyList;
import com.aol.acc.AccException;
import com.aol.acc.AccFileXferSession;
import com.aol.acc.AccGroup;
import com.aol.acc.AccIm;
import com.aol.acc.AccImFlags;
import com.aol.acc.AccImInputState;
import com.aol.acc.AccImSession;
import com.aol.acc.AccImSessionType;
import com.aol.acc.AccParticipant;
import com.aol.acc.AccResult;
import com.aol.acc.AccSecondarySessionState;
import com.aol.acc.AccSession;
import com.aol.acc.AccSessionState;
import com.aol.acc.AccUser;
import com.aol.acc.AccUserProp;
import com.aol.acc.AccVariant;
import com.bravirel.jbuddy.BuddyList;
import com.bravirel.jbuddy.BuddyUtils;
import com.bravirel.jbuddy.Session;
import com.bravirel.messaging.BuddyInfo;
import com.bravirel.util.Logger;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An AIM session on the client SDK. Every call of the SDK runs as a task on the pump thread; the
 * SDK's events come back through a {@link SessionEventHandler} and go on to the listener.
 */
public class Client implements BuddyInfo, Session {
    /** Flow flags of the callers; stay 0. */
    static int controlFlag;
    static int flowControl;

    final String screenName;
    /**
     * Copy-on-write, so listeners can be added while an event is being handed on; the running loop
     * keeps its own snapshot.
     */
    final List listeners = new CopyOnWriteArrayList();
    /** Hands each event on to every listener added. */
    final ClientListener listener = (ClientListener) Proxy.newProxyInstance(
            ClientListener.class.getClassLoader(), new Class[] {ClientListener.class},
            new InvocationHandler() {
                // Calls the same method on each listener in the order they were added. A
                // listener's exception is unwrapped and rethrown, so the listeners after it do not
                // hear that event; the proxy's call returns null.
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    for (Iterator i = listeners.iterator(); i.hasNext(); ) {
                        try {
                            method.invoke(i.next(), args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                    return null;
                }
            });
    /**
     * Handlers of sent and offered transfers; every access in this class locks the list itself.
     */
    final List fileTransfers = new LinkedList();
    final ChatRoomFactory chatRooms;
    /**
     * Null until signOn creates it.
     */
    AccSession accSession;
    /**
     * Offline until the SDK reports another state through onStateChange.
     */
    private AccSessionState state = AccSessionState.Offline;
    private String nickname;

    public Client(String screenName, ClientListener listener) {
        this.screenName = screenName;
        // A null listener is skipped, so a client can start with none and get them later through
        // addListener.
        if (listener != null) {
            listeners.add(listener);
        }
        // The factory keeps a reference to this client and uses its listener proxy for room
        // events.
        this.chatRooms = new ChatRoomFactory(this);
    }

    Logger getLogger() {
        return Logger.getInstance();
    }

    public int getServerId() {
        return -1;
    }

    public String getName() {
        return screenName;
    }

    public String getTypeName() {
        return BuddyInfo.typeName(10);
    }

    public int getLevel() {
        return 0;
    }

    public String toSimpleName(String name) {
        // AIM mode 10 drops spaces and lowers case, so "Some Name" becomes "somename".
        return BuddyUtils.normalizeByMode(getProtocol(), name);
    }

    public int getProtocol() {
        return 10;
    }

    public BuddyList getBuddyList() {
        // A new view object is made on each call; it is not cached.
        return new ClientBuddyList(this);
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        // Kept locally only; nothing here sends it to the network.
        this.nickname = nickname;
    }

    public void addListener(ClientListener listener) {
        listeners.add(listener);
    }

    public boolean addBuddy(String name, String nickname, String group) throws Exception {
        // The nickname is not used; only the name and the group reach the SDK.
        return addBuddy(name, group);
    }

    public AccSessionState getState() {
        return state;
    }

    public boolean isOnline() {
        return state == AccSessionState.Online;
    }

    void checkOnline() throws IOException {
        if (!isOnline()) {
            // The message is the current state as text, so a caller can see why the client is not
            // usable.
            throw new IOException(String.valueOf(state));
        }
    }

    public void signOn(final String password) throws Exception {
        // A fresh SDK session is made on each sign-on, and the event handler is attached before
        // the sign-on task is queued, so it is in place for the first events.
        accSession = new AccSession();
        accSession.setIdentity(screenName);
        accSession.addEventListener(new SessionEventHandler(this));
        // The password is captured by the task; the SDK sign-on runs on the pump thread.
        RequestPump.submit(new BuddyTask(this) {
            public boolean run() throws Exception {
                accSession.signOn(password);
                return true;
            }
        });
    }

    public void signOff() throws Exception {
        RequestPump.submit(new BuddyTask(this) {
            public boolean run() throws Exception {
                accSession.signOff();
                return true;
            }
        });
    }

    public boolean sendIm(String to, String text) throws Exception {
        return RequestPump.submit(new SendIm(this, to, text, false));
    }

    boolean sendIm(AccImSession session, String text, boolean autoResponse) throws Exception {
        return RequestPump.submit(new SendIm(this, session, text, autoResponse));
    }

    boolean setTyping(String to, boolean typing) throws Exception {
        return RequestPump.submit(new SetTypingState(this, to, typing));
    }

    public boolean addBuddy(final String buddy, final String groupName) throws Exception {
        // A one-element array carries a task's result out, since the anonymous task can capture
        // only final locals.
        final AccGroup[] group = new AccGroup[1];
        RequestPump.submit(new BuddyTask(this) {
            public boolean run() throws Exception {
                AccBuddyList list = accSession.getBuddyList();
                try {
                    // When the group is missing the SDK throws, and the group is then inserted
                    // instead.
                    group[0] = list.getGroupByName(groupName);
                } catch (AccException e) {
                    group[0] = list.insertGroup(groupName, -1);
                }
                return true;
            }
        });
        // A second task inserts the buddy into the group that the first task found or made.
        return RequestPump.submit(new InsertBuddyTask(this, buddy, group[0]));
    }

    public boolean removeBuddy(String buddy, String groupName) throws Exception {
        return RequestPump.submit(new RemoveBuddy(this, buddy, groupName));
    }

    boolean removeGroup(String groupName) throws Exception {
        return RequestPump.submit(new RemoveGroup(this, groupName));
    }

    boolean renameGroup(String groupName, String newName) throws Exception {
        return RequestPump.submit(new RenameGroup(this, groupName, newName));
    }

    boolean reportUser(String userName) throws Exception {
        return RequestPump.submit(new AddUser(this, userName));
    }

    public boolean setAwayMessage(String text) throws Exception {
        return RequestPump.submit(new SetAwayMessage(this, text));
    }

    /** Asks for a user's away message; it comes to the listener's userProperty. */
    boolean requestAwayMessage(String userName) throws Exception {
        return RequestPump.submit(new RequestUserProperty(this, userName, AccUserProp.AwayMessage));
    }

    public boolean setAppearOffline(boolean appearOffline) throws Exception {
        return RequestPump.submit(new SetAppearOffline(this, appearOffline));
    }

    public boolean setIdleTimeout(boolean keepActive) throws Exception {
        return RequestPump.submit(new SetIdleTimeout(this, keepActive));
    }

    boolean setPref(String key, AccVariant value) throws Exception {
        return RequestPump.submit(new SetPref(this, key, value));
    }

    public TransferHandler sendFile(String to, File file, String description) throws Exception {
        SendFile task = new SendFile(this, to, file.getPath(), description);
        RequestPump.submit(task);
        TransferHandler h = new TransferHandler(this, task.transfer);
        // Registered under the list's lock, so findTransfer can map the SDK's later events for
        // this transfer to its handler.
        synchronized (fileTransfers) {
            fileTransfers.add(h);
        }
        return h;
    }

    /** Accepts an offered file into the folder. */
    public boolean acceptFile(final TransferHandler h, final File folder) throws Exception {
        // The receive folder is set in a task submitted ahead of the accept task.
        RequestPump.submit(new BuddyTask(this) {
            public boolean run() throws Exception {
                h.session.setReceiveFolder(folder.getPath());
                return true;
            }
        });
        return RequestPump.submit(new AcceptTask(this, h.session));
    }

    TransferHandler findTransfer(AccFileXferSession session) {
        synchronized (fileTransfers) {
            for (Iterator i = fileTransfers.iterator(); i.hasNext(); ) {
                TransferHandler h = (TransferHandler) i.next();
                // Matched by identity with the SDK session object; null if no handler holds it.
                if (h.session == session) {
                    return h;
                }
            }
        }
        return null;
    }

    public AccImSession openChatSession(final String roomName) throws Exception {
        final AccImSession[] chat = new AccImSession[1];
        RequestPump.submit(new BuddyTask(this) {
            public boolean run() throws Exception {
                // Uses the same one-element carrier as addBuddy; the Chat session type makes this
                // a room session.
                chat[0] = accSession.createImSession(roomName, AccImSessionType.Chat);
                return true;
            }
        });
        return chat[0];
    }

    /**
     * Joins a chat room (with no name, a new room of this user) through an ImChatRoom of this client. On
     * the pump thread, so the room holds its session before the pump hands on the session's events.
     */
    public ImChatRoom joinChat(final String roomName) throws Exception {
        // The room is created and returned at once; the join itself runs as a task.
        final ImChatRoom room = new ImChatRoom(chatRooms);
        RequestPump.submit(new BuddyTask(this) {
            public boolean run() throws Exception {
                room.joinChat(roomName);
                return true;
            }
        });
        return room;
    }

    void inviteToChat(final AccImSession chat, final String screenName, final String text) throws Exception {
        RequestPump.submit(new BuddyTask(this) {
            public boolean run() throws Exception {
                chat.invite(screenName, text);
                return true;
            }
        });
    }

    void leaveChatSession(final AccImSession chat) throws Exception {
        RequestPump.submit(new BuddyTask(this) {
            public boolean run() throws Exception {
                chat.end();
                return true;
            }
        });
    }

    void closeChatSession(AccImSession session) throws Exception {
        // Ends the SDK session first, then drops the room from the factory; detachChatSession only
        // drops it.
        leaveChatSession(session);
        chatRooms.remove(session);
    }

    void detachChatSession(AccImSession session) {
        chatRooms.remove(session);
    }

    void onStateChange(AccSessionState state, AccResult result) throws AccException {
        // The state is stored before any listener runs, so isOnline inside a listener already
        // reflects the new state.
        this.state = state;
        if (state == AccSessionState.Offline) {
            // On going offline, this client is handed to RequestPump.cancelFor before the listener
            // is told.
            RequestPump.cancelFor(this);
        }
        listener.stateChanged(this, state, result);
    }

    void onImReceived(AccImSession session, AccParticipant sender, AccIm im) throws AccException {
        // Messages in a chat room's session go to that room and not to imReceived.
        ImChatRoom room = chatRooms.findChatRoom(session);
        if (room != null) {
            room.receive(sender.getName(), im.getText());
            return;
        }
        // Bit test on the message flags: any message that carries the auto-response flag is
        // reported as one.
        boolean autoResponse = (im.getFlags() & AccImFlags.AutoResponse.value()) != 0;
        listener.imReceived(this, sender.getName(), im.getText(), autoResponse);
    }

    void onImSendResult(AccImSession session, AccParticipant receiver, AccIm im, AccResult result)
            throws AccException {
        listener.imSent(this, receiver.getName(), result);
    }

    void onInputStateChange(AccImSession session, String participantName, AccImInputState inputState) {
        // Any input state other than Typing is reported as not typing.
        listener.typing(this, participantName, inputState == AccImInputState.Typing);
    }

    void onBuddyAdded(AccGroup group, AccUser buddy, int requestID, AccResult result) throws AccException {
        listener.buddyListChanged(this, group.getName(), buddy.getName(), true);
    }

    void onBuddyRemoved(AccGroup group, AccUser buddy, AccResult result) throws AccException {
        listener.buddyListChanged(this, group.getName(), buddy.getName(), false);
    }

    void onGroupAdded(AccGroup group, AccResult result) throws AccException {
        // Group events reuse buddyListChanged with a null buddy name; true means added, false
        // means removed.
        listener.buddyListChanged(this, group.getName(), null, true);
    }

    void onGroupRemoved(AccGroup group, AccResult result) throws AccException {
        listener.buddyListChanged(this, group.getName(), null, false);
    }

    void onReportUserResult(int requestId, AccResult result, int a, int b) throws AccException {
        // Only logged at debug level; no listener is told.
        getLogger().logDebug(result);
    }

    void onUserChange(AccUser user, AccUser oldUser, AccUserProp prop, AccResult result) throws AccException {
        getLogger().logDebug(prop);
    }

    void onUserRequestPropertyResult(AccUser user, AccUserProp prop, int requestId, AccResult result,
            AccVariant value) {
        // A null value is passed on as null instead of being read as a string.
        listener.userProperty(this, user.getName(), prop, value == null ? null : value.getString());
    }

    void onFileXferSessionStateChange(AccFileXferSession session, AccSecondarySessionState state,
            AccResult result) throws AccException {
        // Only offers from others create a handler here, since transfers started by sendFile are
        // registered there; this method handles no other state.
        if (state == AccSecondarySessionState.ReceivedProposal) {
            TransferHandler h = new TransferHandler(this, session);
            synchronized (fileTransfers) {
                fileTransfers.add(h);
            }
            listener.fileOffered(this, h);
        }
    }
}
