// Stands in for the Sametime Java toolkit (not served by any registry): only what net/listener calls.
package com.lotus.sametime.filetransfer;

public interface FileTransferListener
{
  public void bytesTransferredUpdate(FileTransferEvent event);
  public void fileTransferCompleted(FileTransferEvent event);
  public void fileTransferDeclined(FileTransferEvent event);
  public void fileTransferStarted(FileTransferEvent event);
  public void fileTransferStopped(FileTransferEvent event);
}
