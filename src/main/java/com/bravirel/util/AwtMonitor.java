/*
 * Tracks user activity in an AWT/Swing program. start registers one listener for key, mouse and
 * mouse-motion events on the default toolkit and starts a Swing Timer whose firing runs
 * TimeoutAction. stop removes the listener and stops the timer. A timeout change is pushed into
 * both timer delays, and the timer restarts only while the monitor is running.
 */
package com.bravirel.util;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;

import javax.swing.JFrame;
import javax.swing.Timer;

public class AwtMonitor extends Monitor
{
  protected Timer timer;
  private AWTEventListener listener = new UserActivityListener(this);

  public static void main(String[] args) throws Exception
  {
    // Demo with a 5-second timeout and an empty frame to receive input.
    Monitor mon = new AwtMonitor();
    mon.setTimeout(5*1000);
    mon.start();

    final JFrame frame = new JFrame();
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setLocationRelativeTo(null);
    frame.setVisible(true);
  }

  public AwtMonitor()
  {
    // Monitor's field initializers have already run, so the timer starts with the 10-minute
    // default.
    timer = new Timer(getTimeout(), new TimeoutAction(this));
  }

  public synchronized void setTimeout(int timeout)
  {
    super.setTimeout(timeout);
    timer.setInitialDelay(timeout);
    timer.setDelay(timeout);
    if (isRunning())
      timer.restart();
  }

  public synchronized void start()
  {
    super.start();
    Toolkit.getDefaultToolkit().addAWTEventListener(listener, AWTEvent.KEY_EVENT_MASK);
    Toolkit.getDefaultToolkit().addAWTEventListener(listener, AWTEvent.MOUSE_EVENT_MASK);
    Toolkit.getDefaultToolkit().addAWTEventListener(listener, AWTEvent.MOUSE_MOTION_EVENT_MASK);
    timer.start();
  }

  public synchronized void stop()
  {
    super.stop();
    Toolkit.getDefaultToolkit().removeAWTEventListener(listener);
    Toolkit.getDefaultToolkit().removeAWTEventListener(listener);
    Toolkit.getDefaultToolkit().removeAWTEventListener(listener);
    timer.stop();
  }
}
