package com.bravirel.protocol.transfer;

import com.bravirel.protocol.AccountSession;
import com.bravirel.protocol.files.TransferListener;

import java.io.File;
import java.io.IOException;

// One file transfer of a session, as the UI sees it.
public interface TransferTask
{
  public AccountSession getSession();
  public String getName2();
  public long getSize();
  public int getPriority();
  public boolean isReadOnly();
  public String getAlias();
  public void setAlias(String alias);
  public File getDirectory();
  public void setDirectory(File directory) throws IOException;
  public void setStarted(boolean started);
  public void addListener(TransferListener listener);
  public File getFile();
  public long getDate();
  public long getEnd();
  public String getUrl();
  public String getDescription();
  public boolean isActive();
  // Accepts an offered transfer.
  public void reject() throws IOException;
  // Declines an offered transfer.
  public void rejectAlias(String reason) throws IOException;
  // Starts sending.
  public void rejectStart() throws IOException;
  // Withdraws an offer not yet accepted.
  public void rejectName(String reason) throws IOException;
  public void stop();
}
