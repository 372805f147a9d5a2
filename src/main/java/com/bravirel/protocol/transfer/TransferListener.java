package com.bravirel.protocol.transfer;

// Receives the file transfers a session offers (Session2.addFileListener).
public interface TransferListener
{
  public void onTransferEvent(TransferEvent event);
}
