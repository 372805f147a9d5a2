/*
 * Calls connect on a SocketConnector on its own thread, stores the result or the IOException on
 * the task, then wakes one thread waiting on the task's monitor.
 */
package com.bravirel.util;

import java.io.IOException;

public class CompletionThread extends Thread
{
  private final SocketConnector task;

  public CompletionThread(SocketConnector task)
  {
    this.task = task;
  }

  public void run()
  {
    try {
      SocketConnector.setResult(task, task.connect());
    }
    catch (IOException x)
    {
      SocketConnector.setError(task, x);
    }
    synchronized (task)
    {
      task.notify();
    }
  }
}
