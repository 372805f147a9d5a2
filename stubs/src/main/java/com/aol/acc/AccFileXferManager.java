// Stand-in for the file transfer manager of an AccSession of the AOL client SDK com.aol.acc (not served by any registry), written
// from the first commit's callers: send() offers a file to a signed-on user.
package com.aol.acc;

import java.io.File;

public class AccFileXferManager {
    private final AccSession session;

    AccFileXferManager(AccSession session) {
        this.session = session;
    }

    public AccFileXferSession send(String recipient, String fileName, String description, AccFileXferFlags flags)
            throws AccException {
        AccSession to = AccSession.findOnline(recipient);
        File file = new File(fileName);
        if (to == null) {
            throw new AccException(AccResult.ACC_E_USER_OFFLINE);
        }
        if (!file.isFile()) {
            throw new AccException(AccResult.ACC_E_NOT_FOUND);
        }
        AccFileXferSession out = new AccFileXferSession(session, new AccFileXfer(file.getPath(), file.length()));
        AccFileXferSession in = new AccFileXferSession(to, new AccFileXfer(file.getName(), file.length()));
        out.partner = in;
        in.partner = out;
        in.fireState(AccSecondarySessionState.ReceivedProposal, AccResult.ACC_S_OK);
        return out;
    }
}
