package com.bravirel.protocol;

import java.io.IOException;

public interface ManagedSession extends Session2
{
  public void connectSession() throws IOException;
}
