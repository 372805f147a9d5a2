/*
 * Daemon thread that runs BackgroundService.runMonitor for its owner, so it won't keep the JVM
 * alive.
 */
package com.bravirel.util;

public class MonitorThread extends Thread
{
  private final BackgroundService owner;

  public MonitorThread(BackgroundService owner)
  {
    super();
    this.owner = owner;
    setDaemon(true);
  }

  public void run()
  {
    BackgroundService.runMonitor(owner);
  }

}
