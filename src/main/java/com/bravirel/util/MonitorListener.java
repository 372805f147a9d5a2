/*
 * Callback invoked with the Monitor whose active state has just changed.
 */
package com.bravirel.util;

public interface MonitorListener
{
  void changed(Monitor monitor);
}
