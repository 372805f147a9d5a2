// Stand-in for the AccEvents listener interface of the AOL client SDK com.aol.acc (not served by any registry), written
// from the first commit's callers: the events this in-process service sends (on the thread
// that calls AccSession.pump).
package com.aol.acc;

public interface AccEvents {
    void OnStateChange(AccSession session, AccSessionState state, AccResult result);

    void OnImReceived(AccSession session, AccImSession imSession, AccParticipant sender, AccIm im);

    void OnImSendResult(AccSession session, AccImSession imSession, AccParticipant receiver, AccIm im,
            AccResult result);

    void OnInputStateChange(AccSession session, AccImSession imSession, String participantName,
            AccImInputState inputState);

    void OnBuddyAdded(AccSession session, AccGroup group, AccUser buddy, int requestId, AccResult result);

    void OnBuddyRemoved(AccSession session, AccGroup group, AccUser buddy, AccResult result);

    void OnGroupAdded(AccSession session, AccGroup group, int requestId, AccResult result);

    void OnGroupRemoved(AccSession session, AccGroup group, AccResult result);

    void OnReportUserResult(AccSession session, AccUser user, int requestId, AccResult result, int a, int b);

    void OnUserRequestPropertyResult(AccSession session, AccUser user, AccUserProp prop, int requestId,
            AccResult result, AccVariant value);

    void OnSecondarySessionStateChange(AccSession session, AccSecondarySession secondary,
            AccSecondarySessionState state, AccResult result);

    void OnParticipantJoined(AccSession session, AccSecondarySession secondary, AccParticipant participant);

    void OnParticipantLeft(AccSession session, AccSecondarySession secondary, AccParticipant participant,
            AccResult result, String message, String legacyId);

    void OnInviteResult(AccSession session, AccSecondarySession secondary, String screenName, int requestId,
            AccResult result);

    void OnNewFileXfer(AccSession session, AccFileXferSession xferSession, AccFileXfer xfer);

    void OnFileXferCollision(AccSession session, AccFileXferSession xferSession, AccFileXfer xfer);

    void OnFileXferProgress(AccSession session, AccFileXferSession xferSession, AccFileXfer xfer);

    void OnFileXferComplete(AccSession session, AccFileXferSession xferSession, AccFileXfer xfer,
            AccResult result);

    void OnFileXferSessionComplete(AccSession session, AccFileXferSession xferSession, AccResult result);
}
