// Stands in for the Sametime Java toolkit (not served by any registry): only what net/listener calls.
package com.lotus.sametime.filetransfer;

import com.lotus.sametime.core.types.STUser;

import java.io.InputStream;

// Offers files to partners; a file offered to this user is told to the FileTransferServiceListeners
public interface FileTransferService
{
  public void addFileTransferServiceListener(FileTransferServiceListener listener);
  public FileTransfer createFileTransfer(STUser partner, InputStream input, String fileName, String fileDesc);
}
