// Stands in for the Sametime Java toolkit (not served by any registry): only what net/listener calls.
package com.lotus.sametime.filetransfer;

public interface FileTransferServiceListener
{
  public void FileTransferInitiated(FileTransferEvent event);
}
