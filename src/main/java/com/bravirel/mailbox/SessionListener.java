package com.bravirel.mailbox;

import com.bravirel.utils.ValueHolder;

/** Receives the events of a session, each as a map of its values. */
public interface SessionListener {

  void onOpen(ValueHolder event);

  void onClose(ValueHolder event);

  void onSend(ValueHolder event);

  void onReceive(ValueHolder event);

  void onStart(ValueHolder event);

  void onFinish(ValueHolder event);

  void onTimeout(ValueHolder event);

  void onError(ValueHolder event);

  void onReset(ValueHolder event);
}
