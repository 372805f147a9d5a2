/*
 * Implements every TransferListener callback as an empty body, so subclasses override only the
 * events they need.
 */
package com.bravirel.cache2;

import com.bravirel.utils.ValueHolder;

public class ListenerAdapter implements TransferListener {

  public void onOpened(ValueHolder event) {
  }

  public void onClosed(ValueHolder event) {
  }

  public void onConnected(ValueHolder event) {
  }

  public void onFailed(ValueHolder event) {
  }

};
