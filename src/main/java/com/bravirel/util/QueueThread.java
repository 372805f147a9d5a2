/*
 * Pool worker that takes tasks from ThreadPool.nextTask until that returns null, then exits. A
 * RuntimeException from a task is printed and the loop continues.
 */
package com.bravirel.util;

public class QueueThread extends Thread
{
  private final ThreadPool queue;
  
  protected QueueThread(ThreadPool queue)
  {
    super();
    this.queue = queue;
  }

  public void run()
  {
    for (;;)
    {
      Runnable task = ThreadPool.nextTask(queue);
      if (task != null)
        try {
          task.run();
        } catch (RuntimeException e) {
          e.printStackTrace();
        }
      else
        break;
    }
  }

}
