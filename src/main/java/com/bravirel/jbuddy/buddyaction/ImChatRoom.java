/*
 * Tracks one chat room's library session and its participants, and maps chat events onto
 * BuddySource buddy records. Opening or joining asks the client for a chat session, but the room
 * counts as joined only once the session-state callback reports Online. That callback also loads
 * the current participants, then calls deliverReceivedMessages and deliverSentMessages. Messages
 * passed to handleMessage with type 0 or 2 are sent into the room as IMs, while sendMessage
 * invites screen names with the text as the invitation message. Most library failures are logged
 * rather than thrown; openChat rethrows them as IOException.
 */
package com.bravirel.jbuddy.buddyaction;

import com.aol.acc.AccException;
import com.aol.acc.AccImSession;
import com.aol.acc.AccParticipant;
import com.aol.acc.AccParticipantProp;
import com.aol.acc.AccResult;
import com.aol.acc.AccSecondarySessionState;
import com.bravirel.jbuddy.BuddyRecord;
import com.bravirel.jbuddy.IBuddy;
import com.bravirel.jbuddy.IMessage;
import com.bravirel.jbuddy.conversation.BuddySource;
import com.bravirel.jbuddy.html.Message;
import com.bravirel.jbuddy.html.MessageCodec;

import java.io.IOException;

public class ImChatRoom extends BuddySource {

    /**
     * Set by the Online state callback and cleared by leaveChat and detach; openChat does not set
     * it.
     */
    boolean joined;

    /**
     * The corresponding AccImSession object.
     */
    AccImSession imSession;

    /**
     * The room name.
     */
    String roomName;

    /**
     * The containing ChatRoomFactory.
     */
    ChatRoomFactory parent;

    /**
     * The containing Client object.
     */
    Client session;

    public ImChatRoom(ChatRoomFactory parent) {
        super(parent);
        this.parent = parent;
        this.session = parent.client;
    }

    public ImChatRoom(ChatRoomFactory parent, AccImSession session)
            throws AccException {
        this(parent);
        this.imSession = session;
        this.roomName = session.getChatRoomName();
    }

    public String getRoomName() {
        return roomName;
    }

    public boolean isJoined() {
        return joined;
    }

    /**
     * Closes the chat room.
     * 
     * @param message
     *            ignored.
     */
    public void closeChat(String message) throws IOException {
        // A null session means no chat was opened, so there is nothing to close; close errors are
        // logged, and imSession keeps its value.
        if (imSession != null) {
            try {
                session.closeChatSession(imSession);
            } catch (Throwable ex) {
                ErrorLogger.log(ex);
            }
        }
    }

    public void sendMessage(String[] to, String message) throws IOException {
        int guard = Client.controlFlag;
        // Called before the try, so its exceptions reach the caller, while later failures are only
        // logged.
        ensureOnlineOrBuilding();
        try {
            Message html = new Message();
            html.setText(message);
            // The text is encoded once, and the same HTML string is reused by every inviteToChat
            // call below.
            String html_text = MessageCodec.getInstance().encode(html);
            for (int i = 0; i < to.length; i++) {
                String screenName = to[i];
                session.inviteToChat(imSession, screenName, html_text);
                if (guard != 0)
                    break;
            }
        } catch (Throwable ex) {
            ErrorLogger.log(ex);
        }
    }

    protected void leaveChat() throws IOException {
        if (imSession != null) {
            try {
                session.leaveChatSession(imSession);
            } catch (Throwable ex) {
                ErrorLogger.log(ex);
            }
            // Cleared even when the leave call failed, so the room reports not joined either way.
            joined = false;
            onDiscoveredChatroomName();
        }
    }

    /**
     * Join a chat room.
     * 
     * @param roomName
     *            the name of the chat room
     */
    protected void joinChat(String roomName) throws IOException {
        // A null or empty name falls back to the factory's default room.
        if (roomName == null || roomName.length() == 0) {
            roomName = this.parent.getDefaultRoomName();
        }
        this.openChat(roomName);
    }

    /**
     * Open a chat room.
     * 
     * @param roomName
     *            the name of the chat room
     */
    protected void openChat(String roomName) throws IOException {
        // Checked outside the try, so an offline client fails with checkOnline's own exception
        // rather than a wrapped IOException.
        session.checkOnline();
        try {
            imSession = session.openChatSession(roomName);
        } catch (Throwable ex) {
            ErrorLogger.log(ex);
            // Unlike the other library calls here, a failed open is rethrown as IOException with
            // the original as its cause, and onDiscoveredChatroomName is skipped.
            throw new IOException(ex.getMessage(), ex);
        }
        onDiscoveredChatroomName();
    }

    protected void detach() {
        if (imSession != null) {
            try {
                session.detachChatSession(imSession);
            } catch (Throwable ex) {
                // ignore
            }
            joined = false;
        }
    }

    protected void handleMessage(IMessage message) throws IOException {
        // only message types 0 and 2 are sent to the room
        switch (message.getType()) {
            case 0:
            case 2:
                deliverMessage(message);
                break;
        }
    }

    /**
     * Handle an invite result. In this case, we create a BuddyRecord for the
     * screen name if the result was unsuccessful.
     * 
     * @param screenName
     *            the screen name we were trying to invite
     * @param pid
     *            the request id
     * @param result
     *            the result
     */
    void onInviteResult(String screenName, int pid, AccResult result)
            throws AccException {
        // If we fail to invite the screen name to the chat room we create a
        // record for it.
        if (result != AccResult.ACC_S_OK) {
            // Keyed by the legacy id derived from the screen name, while the alias keeps the
            // screen name as it was passed in.
            String legacyId = getLegacyId(screenName);
            BuddyRecord buddy = new BuddyRecord(service, legacyId);
            buddy.setAlias(screenName);
            addBuddy(buddy, "");
        }
    }

    void onParticipantChange(AccParticipant oldInfo, AccParticipant newInfo,
            AccParticipantProp changedProp) throws AccException {
        // Looked up under the participant's new name, and the cast assumes this source stores
        // BuddyRecord instances.
        BuddyRecord buddy = (BuddyRecord) findBuddy(newInfo.getName());
        setParticipantName(buddy, newInfo);
        fireBuddyChanged((IBuddy) buddy);
    }

    /**
     * Receive a notification that a participant joined the chat room.
     * 
     * @param participant
     *            a participant object
     */
    void onParticipantJoined(AccParticipant participant) throws AccException {
        // Creates the record if the name is unknown, so a repeated join event only refreshes the
        // alias and fires another change.
        BuddyRecord buddy = findOrCreateBuddy(participant.getName());
        setParticipantName(buddy, participant);
        fireBuddyChanged((IBuddy) buddy);
    }

    void onParticipantLeft(AccParticipant participant, AccResult result,
            String message, String legacyId) throws AccException {
        // Only the participant's name is used; result, message and legacyId do not affect removal.
        String screenName = participant.getName();
        removeBuddy(screenName);
    }

    void onSessionStateChange(AccSecondarySessionState state, AccResult result)
            throws AccException {
        int guard = Client.controlFlag;
        // Offline clears the room state and reports the library result, turned into text, through
        // reportError.
        if (state == AccSecondarySessionState.Offline) {
            resetState();
            String error = ErrorLogger.describe(result);
            Exception ex = new Exception(error);
            reportError(ex);
            if (guard == 0)
                return;
        }
        if (state == AccSecondarySessionState.Online) {
            // openChat never stores a name, so for rooms opened that way this is where roomName is
            // first set.
            this.roomName = imSession.getChatRoomName();
            AccParticipant[] participants = imSession.getParticipants();
            // Participants already present are replayed through onParticipantJoined, so they get
            // records before the room is marked joined.
            for (int i = 0; i < participants.length; i++) {
                AccParticipant participant = participants[i];
                onParticipantJoined(participant);
                if (guard != 0)
                    break;
            }
            // joined is set before deliverReceivedMessages and then deliverSentMessages run, in
            // that order.
            joined = true;
            deliverReceivedMessages();
            deliverSentMessages();
        }
    }

    private void deliverMessage(IMessage message) throws IOException {
        try {
            Message html = message.getHtmlMessage();
            if (html != null) {
                MessageCodec.getInstance().applyTo(html, message);
            }
            // Errors are logged and not thrown, so handleMessage callers cannot tell that a send
            // failed.
            session.sendIm(imSession, message.getText(), false);
        } catch (Throwable ex) {
            ErrorLogger.log(ex);
        }
    }

    private void setParticipantName(BuddyRecord buddy, AccParticipant info)
            throws AccException {
        String legacyId = info.getName();
        buddy.setAlias(legacyId);
    }

}
