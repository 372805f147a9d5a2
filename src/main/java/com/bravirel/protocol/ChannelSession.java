package com.bravirel.protocol;

import java.io.IOException;

public interface ChannelSession extends Session2
{
  public void setFlag(String flag, boolean value) throws IOException;
  public int getChannelCount();
  public EntryBookView getChannel();
}
