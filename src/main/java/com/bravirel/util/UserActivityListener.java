package com.bravirel.util;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;

/** Resets the idle state and restarts the timer on each key or mouse event. */
class UserActivityListener implements AWTEventListener
{
  private final AwtMonitor owner;

  UserActivityListener(AwtMonitor owner)
  {
    this.owner = owner;
  }

  public void eventDispatched(AWTEvent event)
  {
    owner.setActive(false);
    owner.timer.restart();
  }
}
