package com.bravirel.util;

/** SyncValue - a single object that can be initialized by one thread
 *  and read by others.
 *  Usage -
 *  SyncValue value = new SyncValue();
 *    T1) value.set(new String("This String was set in T1"));
 *    T2) Object o = value.get();
 *    T3) Object p = value.get();
 *    T4) Object q = value.get();
 * If get() is called before a call to set() has been
 * completed, the caller will wait until set() is called.
 * In other words, 'value' will have an initial 'null' value until
 * calling set() - and any of T2-T4 that calls get() before this event
 * has occurred will wait.
 */
public class SyncValue
{

  private Object value;

  public synchronized Object get()
  {
    return get(0);
  }

  public synchronized Object get(long timeout)
  {
    if (value == null)
    {
      try
      {
        wait(timeout);
      }
      catch (InterruptedException x)
      {
      }
    }
    return value;

  }

  public synchronized void set(Object value_)
  {
    value = value_;
    notifyAll();
  }

}
