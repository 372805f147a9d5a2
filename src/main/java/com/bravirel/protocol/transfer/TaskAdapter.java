/*
 * Implements every TransferListener callback as an empty method, so a listener can extend it and
 * override only the events it handles.
 */
package com.bravirel.protocol.transfer;

import com.bravirel.protocol.files.TransferListener;

public class TaskAdapter implements TransferListener
{
  public void onStart(ErrorEvent event) {}
  public void onResume(ErrorEvent event) {}
  public void onPause(ErrorEvent event) {}
  public void onFinish(ErrorEvent event) {}
  public void onOpen(ErrorEvent event) {}
  public void onProgress(ErrorEvent event) {}
  public void onComplete(ErrorEvent event) {}
  public void onError(ErrorEvent event) {}
  public void onCancel(ErrorEvent event) {}
}
