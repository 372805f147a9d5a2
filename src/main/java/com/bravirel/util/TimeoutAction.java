package com.bravirel.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Fired by the monitor's timer when no user activity came within the timeout. */
class TimeoutAction implements ActionListener
{
  private final AwtMonitor owner;

  TimeoutAction(AwtMonitor owner)
  {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e)
  {
    owner.setActive(true);
  }
}
