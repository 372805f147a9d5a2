// Stands in for the Sametime Java toolkit (not served by any registry): only what net/listener calls.
package com.lotus.sametime.filetransfer;

public class FileTransferEvent
{
  public FileTransferEvent(FileTransfer fileTransfer)
  {
    this.fileTransfer = fileTransfer;
  }

  public FileTransfer getFileTransfer()
  {
    return fileTransfer;
  }

  private final FileTransfer fileTransfer;
}
