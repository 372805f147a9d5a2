/*
 * Daemon thread that runs BackgroundService.runWorker for its owner, so it won't keep the JVM
 * alive.
 */
package com.bravirel.util;

public class WorkerThread extends Thread
{
  private final BackgroundService owner;

  public WorkerThread(BackgroundService owner)
  {
    super();
    this.owner = owner;
    setDaemon(true);
  }

  public void run()
  {
    BackgroundService.runWorker(owner);
  }
}
