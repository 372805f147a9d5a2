package com.bravirel.protocol.transfer;

import com.bravirel.protocol.AccountSession;

import java.util.EventObject;

// A transfer that a session offers to its file listeners.
public class TransferEvent extends EventObject
{
  private TransferTask task;

  public TransferEvent(AccountSession session, TransferTask task)
  {
    super(session);
    this.task = task;
  }

  public TransferTask getTask()
  {
    return task;
  }
}
