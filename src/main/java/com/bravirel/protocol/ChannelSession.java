package com.bravirel.protocol;

import java.io.IOException;

/**
 * Extends AccountSession with a named boolean flag setter, a channel count and an EntryBookView of
 * the channel.
 */
public interface ChannelSession extends AccountSession
{
  public void setFlag(String flag, boolean value) throws IOException;
  public int getChannelCount();
  public EntryBookView getChannel();
}
