/*
 * Receives each stage of one file transfer, from start through progress to completion, error or
 * cancellation, with every notice carried as an ErrorEvent.
 */
package com.bravirel.protocol.files;

import com.bravirel.protocol.transfer.ErrorEvent;

// The per-task listener of a transfer (AbstractTransfer.listener).
public interface TransferListener
{
  public void onStart(ErrorEvent event);
  public void onResume(ErrorEvent event);
  public void onPause(ErrorEvent event);
  public void onFinish(ErrorEvent event);
  public void onOpen(ErrorEvent event);
  public void onProgress(ErrorEvent event);
  public void onComplete(ErrorEvent event);
  public void onError(ErrorEvent event);
  public void onCancel(ErrorEvent event);
}
