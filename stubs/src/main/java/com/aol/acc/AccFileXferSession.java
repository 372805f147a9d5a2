// Stand-in for AccFileXferSession of the AOL client SDK com.aol.acc (not served by any registry), written
// from the first commit's callers: one side of a file transfer; when the receiving side accepts,
// the bytes stream from the sender's file into the receiver's folder.
package com.aol.acc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AccFileXferSession extends AccSecondarySession {
    final AccFileXfer xfer;
    AccFileXferSession partner;
    private String folder = System.getProperty("java.io.tmpdir");

    AccFileXferSession(AccSession owner, AccFileXfer xfer) {
        super(owner);
        this.xfer = xfer;
    }

    public AccSecondarySessionServiceId getServiceId() {
        return AccSecondarySessionServiceId.FileXfer;
    }

    public void setReceiveFolder(String folder) {
        this.folder = folder;
    }

    public void accept() throws AccException {
        xfer.localPath = new File(folder, xfer.localPath).getPath();
        fireXfer(false);
        partner.fireXfer(false);
        if (new File(xfer.localPath).exists()) {
            owner.fire(new AccSession.Event() {
                public void send(AccEvents l) {
                    l.OnFileXferCollision(owner, AccFileXferSession.this, xfer);
                }
            });
            return;
        }
        stream();
    }

    public void resolveCollision(AccFileXferSessionCollisionAction action, String localPath) throws AccException {
        xfer.localPath = localPath;
        stream();
    }

    private void stream() {
        AccResult result = AccResult.ACC_S_OK;
        try {
            InputStream in = new FileInputStream(partner.xfer.localPath);
            OutputStream out = new FileOutputStream(xfer.localPath);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    xfer.bytesTransferred += n;
                    partner.xfer.bytesTransferred += n;
                    fireXfer(true);
                    partner.fireXfer(true);
                }
            } finally {
                in.close();
                out.close();
            }
        } catch (IOException e) {
            result = AccResult.ACC_E_NOT_FOUND;
        }
        complete(result);
        partner.complete(result);
    }

    private void fireXfer(final boolean progress) {
        owner.fire(new AccSession.Event() {
            public void send(AccEvents l) {
                if (progress) {
                    l.OnFileXferProgress(owner, AccFileXferSession.this, xfer);
                } else {
                    l.OnNewFileXfer(owner, AccFileXferSession.this, xfer);
                }
            }
        });
    }

    private void complete(final AccResult result) {
        owner.fire(new AccSession.Event() {
            public void send(AccEvents l) {
                l.OnFileXferComplete(owner, AccFileXferSession.this, xfer, result);
                l.OnFileXferSessionComplete(owner, AccFileXferSession.this, result);
            }
        });
        fireState(AccSecondarySessionState.Offline, result);
    }
}
