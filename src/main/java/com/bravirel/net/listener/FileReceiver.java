/*
 * Streams an existing local file out to a Sametime recipient and tracks it as an AbstractTransfer.
 * The constructor checks that the file exists and records the recipient. rejectStart then opens
 * the file and starts a Sametime file transfer that reads from it. Progress is the transfer's byte
 * count measured against the file size. stop ends the transfer and closes the input stream. The
 * package-level static setSent and getListener give other classes access to the sent flag and the
 * inherited listener.
 */
package com.bravirel.net.listener;

import com.lotus.sametime.core.types.STUser;
import com.lotus.sametime.filetransfer.FileTransfer;
import com.bravirel.protocol.files.TransferListener;
import com.bravirel.protocol.transfer.AbstractTransfer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileReceiver extends AbstractTransfer
{
  // Constructors

  public FileReceiver(SametimeSession session, String recipient, File file) throws IOException
  {
    // file.length() runs before the existence check and yields 0 for a missing file, but the
    // exception thrown just below stops construction in that case.
    super(session, file.getName(), file.length(), 1, true);
    if (file.exists() == false)
      throw new FileNotFoundException(decryptString(TEXT_1));
    recipientId = recipient;
    localFile = file;
  }

  // Public methods

  public synchronized void stop()
  {
    super.stop();
    // transfer and input both stay null until rejectStart runs, so calling stop before that only
    // runs the superclass stop; errors from close are ignored.
    if (transfer != null)
      transfer.stop();
    if (input != null)
      try
      {
        input.close();
      }
      catch (Exception e) {}
  }

  public File getFile ()
  {
    return getLocalFile();
  }

  public long getDate ()
  {
    // Bytes moved so far, or 0 before the transfer starts; together with getEnd this gives
    // progress, for example 512 of 2048.
    return (transfer == null) ? 0L : transfer.getNumOfByteTransferred();
  }

  public long getEnd ()
  {
    return getSize();
  }

  public File getLocalFile ()
  {
    return localFile;
  }

  public boolean isActive ()
  {
    // Reports the sent flag, which this class changes only through the static setSent.
    return sent;
  }

  public void onProgress (int mode, int progress)
  {
    // Empty
  }

  public String getUrl ()
  {
    return recipientId;
  }

  public String getDescription ()
  {
    return getSession().getUserId();
  }

  public synchronized void rejectStart () throws IOException
  {
    // A non-null transfer means rejectStart already ran, so each instance can be started only once
    // and a second call throws.
    if (transfer != null)
      throw new IOException(decryptString(TEXT_2));
    STUser user = SametimeSession.userOf(recipientId);
    // The stream is opened before the transfer is created so the transfer can read from it; stop
    // closes it later.
    input = new FileInputStream(localFile);
    // The alias inherited from AbstractTransfer is sent as the file's description.
    transfer = ((SametimeSession)getSession()).getFileTransferService().createFileTransfer(user, input, localFile.getName(), getAlias());
    transfer.addFileTransferListener(new IncomingTransferListener(this));
    transfer.start();
  }

  static void setSent(FileReceiver transfer, boolean sent)
  {
    transfer.sent = sent;
  }

  static TransferListener getListener(FileReceiver transfer)
  {
    return transfer.listener;
  }

  // Private methods

  // Decodes a string obfuscated with a five-value repeating XOR key
  private static String decryptString(String value)
  {
    // The key cycles with the character index, so index 0 uses 105, index 4 uses 85 and index 5
    // wraps back to 105; applying the function twice returns the input.
    char[] chars = value.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 105;
          break;
        case 1:
          key = 65;
          break;
        case 2:
          key = 27;
          break;
        case 3:
          key = 118;
          break;
        default:
          key = 85;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars);
  }

  // Instance data
  
  private String recipientId;
  private File localFile;
  private FileTransfer transfer;
  private boolean sent;
  private FileInputStream input;
  
  // Constants
  
  final static String TEXT_1 = "";
  final static String TEXT_2 = "";
}
