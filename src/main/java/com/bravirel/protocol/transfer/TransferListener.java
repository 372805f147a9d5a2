package com.bravirel.protocol.transfer;

// Receives the file transfers a session offers (AccountSession.addFileListener).
public interface TransferListener
{
  public void onTransferEvent(TransferEvent event);
}
