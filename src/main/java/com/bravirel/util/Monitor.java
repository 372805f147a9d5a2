/*
 * Base idle monitor holding the active and running flags and a millisecond timeout (default 10
 * minutes), all guarded by the instance lock. create picks a subclass by platform: the Windows one
 * first, then the Mac one, else the AWT monitor. Subclasses call setActive as they detect activity
 * or idleness. Only a real change of state is reported to the registered MonitorListeners.
 */
package com.bravirel.util;

import com.bravirel.idle.mac.MacIdleMonitor;
import com.bravirel.idle.win.WinIdleMonitor;
import com.bravirel.utils.MulticastProxy;

public class Monitor
{
  private boolean active;
  private boolean running;
  private MulticastProxy listeners = new MulticastProxy(
    loaderClass == null ? (loaderClass = MonitorListener.class) : loaderClass);
  /**
   * Proxy taken from listeners, through which setActive reports each state change.
   */
  private MonitorListener listener = (MonitorListener)listeners.getProxy();
  private int timeout = 10*60*1000;
  static Class loaderClass;

  public static synchronized Monitor create()
  {
    if (PlatformCheck.isWindows())
      return new WinIdleMonitor();
    else if (PlatformCheck.isMac())
      return new MacIdleMonitor();
    else
      return new AwtMonitor();
  }

  protected Monitor()
  {
  }

  public synchronized int getTimeout()
  {
    return timeout;
  }

  public synchronized void setTimeout(int timeout)
  {
    this.timeout = timeout;
  }

  public synchronized boolean isActive()
  {
    return active;
  }

  public synchronized boolean isRunning()
  {
    return running;
  }

  public void addListener(MonitorListener l)
  {
    listeners.addListener(l);
  }

  public void removeListener(MonitorListener l)
  {
    listeners.removeListener(l);
  }

  /**
   * Only sets the flag; subclasses extend start and stop to do the actual monitoring.
   */
  public synchronized void start()
  {
    this.running = true;
  }

  public synchronized void stop()
  {
    this.running = false;
  }

  /** Sets the active state and notifies the listeners when it changes */
  protected synchronized void setActive(boolean active)
  {
    // For example, two setActive(true) calls in a row notify once, on the first call.
    if (active != this.active)
    {
      this.active = active;
      listener.changed(this);
    }
  }

  static Class loadClass(String className) {
    try {
      // A missing class is rethrown as NoClassDefFoundError, with the original exception as its
      // cause.
      return Class.forName(className);
    }
    catch (java.lang.ClassNotFoundException x) {
      throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(x);
    }
  }

  private static String encodedStrings;

  // Decodes the string constant
  static
  {
    char[] c = "".toCharArray();
    for (int i = 0; i < c.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0 :
          key = 68;
          break;
        case 1 :
          key = 85;
          break;
        case 2 :
          key = 17;
          break;
        case 3 :
          key = 101;
          break;
        default :
          key = 113;
          break;
      }
      c[i] = (char) (c[i] ^ key);
    }
    encodedStrings = new String(c).intern();
  }
}
