package com.bravirel.protocol.transfer;

import java.util.EventObject;

// The state change of one transfer, handed to its per-task listeners.
public class ErrorEvent extends EventObject
{
  private Exception error;
  private String message;

  public ErrorEvent(TransferTask task)
  {
    super(task);
  }

  public void setError(Exception error)
  {
    this.error = error;
  }

  public void setMessage(String message)
  {
    this.message = message;
  }
}
