package com.bravirel.mailbox;

import com.bravirel.utils.ValueHolder;
import java.util.TimerTask;

/**
 * Timer task that signals its owner and dispatches a client event for the
 * owner's user on the owner's channel.
 * 
 * @see KeepAliveOwner
 */
public class KeepAliveTask extends TimerTask {

  /**
   * The owner that created this task.
   */
  private final KeepAliveOwner owner;

  /**
   * Creates a new task for the specified owner.
   * 
   * @param mailbox The owner of this task.
   */
  protected KeepAliveTask(KeepAliveOwner mailbox) {
    super();
    owner = mailbox;
  }

  /**
   * Signals the owner and dispatches a client event on its channel.
   */
  public void run() {
    KeepAliveOwner.beat(owner);
    owner.channel.dispatch(new ValueHolder(KeepAliveOwner.getUser(owner)));
  }

}
