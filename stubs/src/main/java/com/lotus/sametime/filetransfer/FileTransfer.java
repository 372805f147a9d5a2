// Stands in for the Sametime Java toolkit (not served by any registry): only what net/listener calls.
package com.lotus.sametime.filetransfer;

import com.lotus.sametime.core.types.STUser;

import java.io.OutputStream;

// One end of a file transfer. The sending end start()s it; the receiving end accept()s or decline()s it.
public abstract class FileTransfer
{
  public abstract String getFileName();
  public abstract long getFileSize();
  public abstract String getFileDesc();
  public abstract STUser getPartner();
  public abstract void addFileTransferListener(FileTransferListener listener);
  public abstract void start();
  public abstract void accept(OutputStream output);
  public abstract void decline();
  public abstract void stop();
  public abstract long getNumOfByteTransferred();
}
