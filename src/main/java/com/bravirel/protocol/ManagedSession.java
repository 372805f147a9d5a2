package com.bravirel.protocol;

import java.io.IOException;

/**
 * Extends AccountSession with an explicit connect step that may throw IOException.
 */
public interface ManagedSession extends AccountSession
{
  public void connectSession() throws IOException;
}
