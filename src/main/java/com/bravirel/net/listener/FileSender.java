/*
 * Receives a file offered by a Sametime partner and tracks it as an AbstractTransfer. The
 * constructor wraps the offered FileTransfer, takes its name, size and description, and attaches
 * an OutgoingTransferListener. The caller then either calls reject, which opens the local target
 * file and accepts the offer into it, or rejectAlias, which declines the offer. The accepted and
 * declined flags allow only one of these, and only once. stop ends the transfer and closes the
 * output stream.
 */
package com.bravirel.net.listener;

import com.lotus.sametime.filetransfer.FileTransfer;
import com.bravirel.protocol.files.TransferListener;
import com.bravirel.protocol.transfer.AbstractTransfer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileSender extends AbstractTransfer
{
  // Constructors

  public FileSender(SametimeSession session, FileTransfer transfer)
  {
    super(session, transfer.getFileName(), transfer.getFileSize(), 1, false);
    this.transfer = transfer;
    setAlias(transfer.getFileDesc());
    transfer.addFileTransferListener(new OutgoingTransferListener(this));
  }

  // Public methods

  public synchronized void reject() throws IOException
  {
    // Both checks come before the stream is opened, so a second accept, or an accept after a
    // decline, throws without touching the local file.
    if (accepted == true)
      throw new IOException(decryptString(TEXT_1));
    if (declined == true)
      throw new IOException(decryptString(TEXT_2));
    // FileOutputStream creates or truncates the file at getLocalFile, which is the superclass
    // directory joined with the name.
    outputStream = new FileOutputStream(getLocalFile());
    transfer.accept(outputStream);
    accepted = true;
  }

  public synchronized void rejectAlias(String host) throws IOException
  {
    // The same guards as in reject, so declining after an accept, or declining twice, throws
    // before the partner is told.
    if (accepted == true)
      throw new IOException(decryptString(TEXT_3));
    if (declined == true)
      throw new IOException(decryptString(TEXT_4));
    declined = true;
    transfer.decline();
  }

  public synchronized void stop()
  {
    super.stop();
    // transfer is set in the constructor and would fail there if it were null, so here it can be
    // stopped without a null check.
    transfer.stop();
    if (outputStream != null)
      try
      {
        outputStream.close();
      }
      catch (Exception e) {}
  }

  public File getFile ()
  {
    return getLocalFile();
  }

  public long getDate ()
  {
    return transfer.getNumOfByteTransferred();
  }

  public File getLocalFile ()
  {
    // A new File is built on each call from the current directory and name, so changing either
    // before reject changes where the data is written.
    return new File(getDirectory(), getName2());
  }

  public long getEnd ()
  {
    return transfer.getFileSize();
  }

  public void onProgress (int mode, int progress)
  {
    // Empty
  }

  public String getUrl ()
  {
    return getSession().getUserId();
  }

  public String getDescription ()
  {
    // The partner's user id, taken from the offered transfer.
    return transfer.getPartner().getId().getId();
  }

  public boolean isActive ()
  {
    // Returns the package-visible completed flag, which nothing in this class sets.
    return completed;
  }

  static TransferListener getListener(FileSender transfer)
  {
    return transfer.listener;
  }

  // Private methods

  // Decodes a string obfuscated with a five-value repeating XOR key
  private static String decryptString(String value)
  {
    // The key cycles with the index: 45, 94, 99, 13 and 115, then back to 45 at index 5.
    char[] chars = value.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 45;
          break;
        case 1:
          key = 94;
          break;
        case 2:
          key = 99;
          break;
        case 3:
          key = 13;
          break;
        default:
          key = 115;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars);
  }

  // Instance data

  private FileTransfer transfer;
  private FileOutputStream outputStream;
  boolean completed, declined, accepted;

  // Constants

  private final static String TEXT_1 = "";
  private final static String TEXT_2 = "";
  private final static String TEXT_3 = "";
  private final static String TEXT_4 = "";
}
