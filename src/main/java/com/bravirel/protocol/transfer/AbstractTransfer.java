/*
 * Holds the state every transfer shares whatever its protocol: session, file name, byte size, file
 * count, direction, display alias, save directory and a started flag. Events reach listeners
 * through the listener field. That field is a proxy that MulticastProxy builds from the
 * TransferListener interface, and it forwards each call to every listener added with addListener.
 * File, date, URL and activity accessors of TransferTask are left to subclasses.
 */
package com.bravirel.protocol.transfer;

import com.bravirel.protocol.AccountSession;
import com.bravirel.protocol.files.TransferListener;
import com.bravirel.utils.MulticastProxy;

import java.io.File;
import java.io.IOException;

// The common part of every protocol's transfer: what is sent, by whom, where
// it is saved, and the listeners its events go to through the field listener.
public abstract class AbstractTransfer implements TransferTask
{
  protected final TransferListener listener;
  private MulticastProxy holder;
  private AccountSession session;
  private String name;
  private long size;
  private int count;
  private boolean outgoing;
  private String alias = "";
  /**
   * Defaults to the user's home directory, taken from the system property, until a setDirectory
   * call succeeds.
   */
  private File directory = new File(System.getProperty("user.home"));
  private boolean started;

  public AbstractTransfer(AccountSession session, String name, long size, int count, boolean outgoing)
  {
    // The proxy exists before any listener is added, so listeners added later still receive calls
    // made through the same final listener field.
    holder = new MulticastProxy(TransferListener.class);
    listener = (TransferListener) holder.getProxy();
    this.session = session;
    this.name = name;
    this.size = size;
    this.count = count;
    this.outgoing = outgoing;
  }

  public AccountSession getSession()
  {
    return session;
  }

  public String getName2()
  {
    return name;
  }

  public long getSize()
  {
    return size;
  }

  // The number of files the transfer holds.
  public int getPriority()
  {
    return count;
  }

  // True for a transfer this side sends.
  public boolean isReadOnly()
  {
    return outgoing;
  }

  public String getAlias()
  {
    return alias;
  }

  public void setAlias(String alias)
  {
    this.alias = alias;
  }

  public File getDirectory()
  {
    return directory;
  }

  public void setDirectory(File directory) throws IOException
  {
    // A path that is not an existing directory is refused, with its path as the message, and the
    // previous directory stays in place.
    if (!directory.isDirectory())
      throw new IOException(directory.getPath());
    this.directory = directory;
  }

  public void setStarted(boolean started)
  {
    this.started = started;
  }

  public void addListener(TransferListener l)
  {
    holder.addListener(l);
  }

  /**
   * These base actions always throw an IOException carrying the file name, so calling one that a
   * subclass does not override fails.
   */
  public void reject() throws IOException
  {
    throw new IOException(name);
  }

  public void rejectAlias(String reason) throws IOException
  {
    throw new IOException(name);
  }

  public void rejectStart() throws IOException
  {
    throw new IOException(name);
  }

  public void rejectName(String reason) throws IOException
  {
    throw new IOException(name);
  }

  public void stop()
  {
    started = false;
  }

  /**
   * Runs stop when the garbage collector reclaims the transfer, clearing the started flag.
   */
  protected void finalize()
  {
    stop();
  }
}
