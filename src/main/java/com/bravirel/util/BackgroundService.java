package com.bravirel.util;

/** A service run by two daemon threads: a monitor and a worker. */
public abstract class BackgroundService
{
  public synchronized void start()
  {
    new MonitorThread(this).start();
    new WorkerThread(this).start();
  }

  protected abstract void monitor();

  protected abstract void work();

  // Entry points for the monitor and worker threads
  static void runMonitor(BackgroundService service)
  {
    service.monitor();
  }

  public static void runWorker(BackgroundService service)
  {
    service.work();
  }
}
