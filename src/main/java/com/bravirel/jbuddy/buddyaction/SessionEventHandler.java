/*
 * Receives every callback the library raises for one client session and routes the handful it uses
 * to the Client, to its chat-room registry or to a matching TransferHandler; the other handlers
 * are empty. Secondary-session callbacks are split by service id, so only Im sessions reach chat
 * rooms and only FileXfer state changes reach the client's transfer code. Any AccException raised
 * by a forwarded call inside a try block is swallowed there, so it does not propagate back into
 * the library.
 */
package com.bravirel.jbuddy.buddyaction;

import com.aol.acc.AccAlert;
import com.aol.acc.AccAvSession;
import com.aol.acc.AccAvStreamType;
import com.aol.acc.AccBartItem;
import com.aol.acc.AccBartItemProp;
import com.aol.acc.AccBuddyList;
import com.aol.acc.AccBuddyListProp;
import com.aol.acc.AccCustomSession;
import com.aol.acc.AccDirEntry;
import com.aol.acc.AccEvents;
import com.aol.acc.AccException;
import com.aol.acc.AccFileSharingItem;
import com.aol.acc.AccFileSharingSession;
import com.aol.acc.AccFileXfer;
import com.aol.acc.AccFileXferSession;
import com.aol.acc.AccFileXferSessionCollisionAction;
import com.aol.acc.AccGroup;
import com.aol.acc.AccGroupProp;
import com.aol.acc.AccIm;
import com.aol.acc.AccImInputState;
import com.aol.acc.AccImSession;
import com.aol.acc.AccInstance;
import com.aol.acc.AccInstanceProp;
import com.aol.acc.AccParticipant;
import com.aol.acc.AccParticipantProp;
import com.aol.acc.AccPluginInfo;
import com.aol.acc.AccPluginInfoProp;
import com.aol.acc.AccRateState;
import com.aol.acc.AccResult;
import com.aol.acc.AccSecondarySession;
import com.aol.acc.AccSecondarySessionServiceId;
import com.aol.acc.AccSecondarySessionState;
import com.aol.acc.AccSession;
import com.aol.acc.AccSessionProp;
import com.aol.acc.AccSessionState;
import com.aol.acc.AccStream;
import com.aol.acc.AccUser;
import com.aol.acc.AccUserProp;
import com.aol.acc.AccVariant;
import com.bravirel.util.Logger;

class SessionEventHandler implements AccEvents {

    /**
     * This is the owning client. Several handlers take a parameter that is also named session,
     * which hides this field, so they reach the client through this.session.
     */
    final Client session;

    /**
     * Logger taken from the client once, at construction.
     */
    final Logger context;

    SessionEventHandler(Client session) {
        this.session = session;
        context = this.session.getLogger();
    }

    /**
     * Empty, so outgoing IMs are not inspected or changed here before sending.
     */
    public void BeforeImSend(AccSession accSession, AccImSession accImSession,
            AccParticipant me, AccIm accIm) {
    }

    /**
     * Empty, so incoming IMs are handled only after receipt, in OnImReceived.
     */
    public void BeforeImReceived(AccSession accSession,
            AccImSession accImSession, AccParticipant sender, AccIm accIm) {
    }

    /**
     * Empty; alerts from the service are dropped.
     */
    public void OnAlertReceived(AccSession accSession, AccAlert accAlert) {
    }

    public void OnAudioLevelChange(AccSession accSession, AccAvSession peer,
            String stream, int level) {
    }

    /**
     * Audio and video stream callbacks are ignored here.
     */
    public void OnAvStreamStateChange(AccSession accSession,
            AccAvSession peer, String stream, AccAvStreamType type,
            AccSecondarySessionState state, AccResult result) {
    }

    public void OnBartItemRequestPropertyResult(AccSession accSession,
            AccBartItem bartItem, AccBartItemProp prop, int requestID,
            AccResult result, AccVariant newValue) {
    }

    public void OnBuddyAdded(AccSession accSession, AccGroup group,
            AccUser buddy, int requestID, AccResult result) {
        try {
            // Forwards the added buddy together with its group, request id and result; an
            // AccException from the client handler is discarded.
            session.onBuddyAdded(group, buddy, requestID, result);
        } catch (AccException ex) {
        }
    }

    /**
     * Empty; buddy-list property changes are not forwarded.
     */
    public void OnBuddyListChange(AccSession accSession, AccBuddyList buddyList,
            AccBuddyListProp changedProp) {
    }

    public void OnBuddyMoved(AccSession accSession, AccUser buddy,
            AccGroup oldGroup, int oldIndex, AccGroup newGroup, int newIndex,
            AccResult result) {
    }

    public void OnBuddyRemoved(AccSession accSession, AccGroup group,
            AccUser buddy, AccResult result) {
        try {
            // Forwards removals; unlike OnBuddyAdded, there is no request id to pass on.
            session.onBuddyRemoved(group, buddy, result);
        } catch (AccException ex) {
        }
    }

    public void OnChangesBegin(AccSession accSession) {
    }

    public void OnChangesEnd(AccSession accSession) {
    }

    public void OnConfirmAccountResult(AccSession accSession, int requestID,
            AccResult result) {
    }

    public void OnCustomDataReceived(AccSession accSession,
            AccCustomSession session, AccParticipant sender, AccIm accIm) {
    }

    public void OnCustomSendResult(AccSession accSession,
            AccCustomSession session, AccParticipant receiver, AccIm accIm,
            AccResult result) {
    }

    public void OnEjectResult(AccSession accSession,
            AccSecondarySession session, String participantName, int requestId,
            AccResult result) {
    }

    /**
     * Embed upload and download callbacks are empty, so embedded IM content gets no progress
     * handling here.
     */
    public void OnEmbedDownloadComplete(AccSession accSession,
            AccImSession session, AccIm accIm) {
    }

    public void OnEmbedDownloadProgress(AccSession accSession,
            AccImSession session, AccIm accIm, String fileName,
            AccStream stream) {
    }

    public void OnEmbedUploadComplete(AccSession accSession,
            AccImSession session, AccIm accIm) {
    }

    public void OnEmbedUploadProgress(AccSession accSession,
            AccImSession session, AccIm accIm, String fileName,
            AccStream stream) {
    }

    /**
     * File-sharing listing and transfer requests are ignored.
     */
    public void OnFileSharingRequestListingResult(AccSession accSession,
            AccFileSharingSession session, AccFileSharingItem item,
            int requestId, AccResult result) {
    }

    public void OnFileSharingRequestXferResult(AccSession accSession,
            AccFileSharingSession session, AccFileXferSession xferSession,
            int requestId, AccFileXfer fileXfer) {
    }

    public void OnFileXferCollision(AccSession accSession,
            AccFileXferSession session, AccFileXfer fileXfer) {
        try {
            // The session parameter hides the client field, so this calls resolveCollision on the
            // transfer session; every collision is answered with ReplaceAll on the file's local
            // path, without consulting the client.
            session.resolveCollision(
                    AccFileXferSessionCollisionAction.ReplaceAll,
                    fileXfer.getLocalPath());
        } catch (AccException ex) {
        }
    }

    public void OnFileXferComplete(AccSession accSession,
            AccFileXferSession session, AccFileXfer fileXfer, AccResult result) {
        try {
            // Completions are ignored when findTransfer finds no handler for this transfer
            // session.
            TransferHandler h = this.session.findTransfer(session);
            if (h != null) {
                h.onTransferComplete(fileXfer, result);
            }
        } catch (AccException ex) {
        }
    }

    public void OnFileXferProgress(AccSession accSession,
            AccFileXferSession session, AccFileXfer fileXfer) {
        try {
            // Same lookup as on completion; progress for a session with no handler is dropped.
            TransferHandler h = this.session.findTransfer(session);
            if (h != null) {
                h.onTransferProgress(fileXfer);
            }
        } catch (AccException ex) {
        }
    }

    public void OnFileXferSessionComplete(AccSession accSession,
            AccFileXferSession session, AccResult result) {
        // There is no try here, so neither findTransfer nor remove can declare AccException, and
        // any unchecked exception reaches the library caller.
        TransferHandler h = this.session.findTransfer(session);
        if (h != null) {
            // Drops the client's reference to the finished session's handler.
            this.session.fileTransfers.remove(h);
        }
    }

    public void OnGroupAdded(AccSession accSession, AccGroup accGroup,
            int requestID, AccResult result) {
        try {
            // The request id is dropped; only the group and result reach the client.
            session.onGroupAdded(accGroup, result);
        } catch (AccException ex) {
        }
    }

    /**
     * Group property changes and moves are not forwarded; only additions and removals are.
     */
    public void OnGroupChange(AccSession accSession, AccGroup accGroup,
            AccGroupProp changedProp) {
    }

    public void OnGroupMoved(AccSession accSession, AccGroup accGroup,
            int oldIndex, int newIndex, AccResult result) {
    }

    public void OnGroupRemoved(AccSession accSession, AccGroup accGroup,
            AccResult result) {
        try {
            session.onGroupRemoved(accGroup, result);
        } catch (AccException ex) {
        }
    }

    /**
     * Empty; idle time reports are ignored.
     */
    public void OnIdleStateChange(AccSession accSession, int dwIdleTime) {
    }

    public void OnImReceived(AccSession accSession, AccImSession session,
            AccParticipant sender, AccIm accIm) {
        try {
            // No filtering happens here: any AccImSession, including chat-room sessions, is passed
            // to the client.
            this.session.onImReceived(session, sender, accIm);
        } catch (AccException ex) {
        }
    }

    public void OnImSendResult(AccSession accSession, AccImSession session,
            AccParticipant receiver, AccIm accIm, AccResult result) {
        try {
            this.session.onImSendResult(session, receiver, accIm, result);
        } catch (AccException ex) {
        }
    }

    /**
     * Empty; send outcomes are taken from OnImSendResult instead.
     */
    public void OnImSent(AccSession accSession, AccImSession session,
            AccParticipant receiver, AccIm accIm) {
    }

    public void OnInputStateChange(AccSession accSession, AccImSession session,
            String participantName, AccImInputState inputState) {
        // Forwarded without a try, so the client handler cannot declare AccException.
        this.session.onInputStateChange(session, participantName, inputState);
    }

    public void OnInstanceChange(AccSession accSession, AccInstance accInst,
            AccInstance oldInst, AccInstanceProp newProp) {
    }

    public void OnInviteResult(AccSession accSession,
            AccSecondarySession session, String screenName, int requestId,
            AccResult result) {
        try {
            // Only Im secondary sessions are cast to AccImSession; results for other services are
            // ignored.
            if (session.getServiceId() == AccSecondarySessionServiceId.Im) {
                AccImSession s = (AccImSession) session;
                // A null result means the session belongs to no known chat room, so the invite
                // result is dropped.
                ImChatRoom chat = this.session.chatRooms.findChatRoom(s);
                if (chat != null) {
                    chat.onInviteResult(screenName, requestId, result);
                }
            }
        } catch (AccException ex) {
        }
    }

    public void OnLookupUsersResult(AccSession accSession,
            String[] screenNames, int requestId, AccResult result,
            AccUser[] buddies) {
    }

    public void OnNewFileXfer(AccSession accSession,
            AccFileXferSession session, AccFileXfer accFileXfer) {
        try {
            TransferHandler h = this.session.findTransfer(session);
            if (h != null) {
                h.onNewTransfer(accFileXfer);
            }
        } catch (AccException ex) {
        }
    }

    /**
     * Empty, so new secondary sessions are not accepted or registered here.
     */
    public void OnNewSecondarySession(AccSession accSession,
            AccSecondarySession accSecondarySession, int dwRequestID) {
    }

    public void OnParticipantChange(AccSession accSession,
            AccSecondarySession session, AccParticipant oldParticipant,
            AccParticipant newParticipant, AccParticipantProp changedProp) {
        try {
            // Same Im-only filtering and room lookup as OnInviteResult.
            if (session.getServiceId() == AccSecondarySessionServiceId.Im) {
                AccImSession imSession = (AccImSession) session;
                ImChatRoom chat = this.session.chatRooms.findChatRoom(imSession);
                if (chat != null) {
                    chat.onParticipantChange(oldParticipant, newParticipant,
                            changedProp);
                }
            }
        } catch (AccException ex) {
        }
    }

    public void OnParticipantJoined(AccSession accSession,
            AccSecondarySession session, AccParticipant participant) {
        try {
            // For a room found here, a join creates or refreshes the participant's buddy record.
            if (session.getServiceId() == AccSecondarySessionServiceId.Im) {
                AccImSession imSession = (AccImSession) session;
                ImChatRoom chat = this.session.chatRooms.findChatRoom(imSession);
                if (chat != null) {
                    chat.onParticipantJoined(participant);
                }
            }
        } catch (AccException ex) {
        }
    }

    public void OnParticipantLeft(AccSession accSession,
            AccSecondarySession session, AccParticipant participant,
            AccResult result, String message, String legacyId) {
        try {
            if (session.getServiceId() == AccSecondarySessionServiceId.Im) {
                AccImSession imsession = (AccImSession) session;
                ImChatRoom chat = this.session.chatRooms.findChatRoom(imsession);
                if (chat != null) {
                    // All fields are passed through, but the room removes the participant by name.
                    chat.onParticipantLeft(participant, result, message,
                            legacyId);
                }
            }
        } catch (AccException ex) {
        }
    }

    public void OnPluginChange(AccSession accSession, AccPluginInfo pluginInfo,
            AccPluginInfoProp prop) {
    }

    /**
     * Preference callbacks are all empty; preference results are not tracked.
     */
    public void OnPreferenceChange(AccSession accSession, String name,
            AccResult result) {
    }

    public void OnPreferenceInvalid(AccSession accSession, String name,
            AccResult result) {
    }

    public void OnPreferenceResult(AccSession accSession, String name,
            int requestId, String value, AccResult result) {
    }

    /**
     * Empty; rate-limit state is not tracked here.
     */
    public void OnRateLimitStateChange(AccSession accSession,
            AccImSession session, AccRateState state) {
    }

    public void OnReportUserResult(AccSession accSession, AccUser user,
            int requestId, AccResult result, int zzzunk1, int zzzunk2) {
        try {
            // The user object is not forwarded; the two unnamed ints are passed on as zzzunk1 and
            // zzzunk2.
            session.onReportUserResult(requestId, result, zzzunk1, zzzunk2);
        } catch (AccException ex) {
        }
    }

    /**
     * Empty; service request results, including the url and cookie, are discarded.
     */
    public void OnRequestServiceResult(AccSession accSession,
            int dwRequestID, AccResult eResult, String szUrl,
            int dwCookieLength, byte[] pszCookie) {
    }

    /**
     * Empty; directory search results are not forwarded.
     */
    public void OnSearchDirectoryResult(AccSession accSession, int requestId,
            AccResult result, AccDirEntry accDirEntry) {
    }

    public void OnSecondarySessionChange(AccSession accSession,
            AccSecondarySession session, int dwNum) {
    }

    public void OnSecondarySessionStateChange(AccSession accSession,
            AccSecondarySession session, AccSecondarySessionState state,
            AccResult result) {
        try {
            // FileXfer state goes to the client's transfer code and Im state to the chat-room
            // registry; an id cannot equal both, so at most one branch handles a call.
            AccSecondarySessionServiceId id = session.getServiceId();
            if (id == AccSecondarySessionServiceId.FileXfer) {
                AccFileXferSession s = (AccFileXferSession) session;
                this.session.onFileXferSessionStateChange(s, state, result);
                if (Client.controlFlag == 0) {
                    return;
                }
            }
            if (id == AccSecondarySessionServiceId.Im) {
                AccImSession s = (AccImSession) session;
                this.session.chatRooms.onChatSessionStateChange(s, state, result);
            }
        } catch (AccException ex) {
        }
    }

    public void OnSendInviteMailResult(AccSession accSession, int dwRequestID,
            AccResult result) {
    }

    /**
     * Empty; session property changes are not observed here.
     */
    public void OnSessionChange(AccSession accSession, AccSessionProp eProp) {
    }

    public void OnSoundEffectReceived(AccSession accSession,
            AccAvSession peer, String participantName, String effectName) {
    }

    public void OnStateChange(AccSession accSession, AccSessionState state,
            AccResult result) {
        try {
            // Main session state changes go straight to the client, along with the library result.
            session.onStateChange(state, result);
        } catch (AccException ex) {
        }
    }

    public void OnUserChange(AccSession accSession, AccUser user,
            AccUser oldUser, AccUserProp prop, AccResult result) {
        try {
            // The new and old user objects and the changed property are all forwarded.
            session.onUserChange(user, oldUser, prop, result);
        } catch (AccException ex) {
        }
    }

    public void OnUserRequestPropertyResult(AccSession accSession, AccUser user,
            AccUserProp prop, int requestId, AccResult result,
            AccVariant newValue) {
        // Called without a try, so the client handler cannot declare AccException, and any
        // unchecked exception it throws reaches the library caller.
        session.onUserRequestPropertyResult(user, prop, requestId, result, newValue);

    }
}
