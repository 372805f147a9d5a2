/*
 * Base for a file transfer of a SessionClient: it holds the owner, a title and identifier, a
 * target folder, a name and a content type, and passes its events to TransferListeners. Listeners
 * added through addListener go into a MulticastProxy built for the listener interface, and the
 * protected fire and report methods call that same factory's proxy, wrapping this transfer in a
 * ValueHolder. The upload flag given to the constructor decides isComplete, isCancelled and
 * whether setDestination is allowed.
 */
package com.bravirel.transfer;

import com.bravirel.transfer.listener.TransferListener;
import com.bravirel.utils.MulticastProxy;
import com.bravirel.utils.ValueHolder;

import java.io.File;
import java.io.IOException;

public abstract class Transfer implements com.bravirel.transfer.listener.Transfer {
   private SessionClient owner;
   private File directory;
   private String fileName;
   private String contentType;
   private String identifier;
   private String title;
   private boolean upload;
   private int bufferSize;
   private int retries;
   protected long bytesTransferred;
   protected boolean active;
   protected final TransferListener callback;
   private MulticastProxy factory;
   /**
    * The interface the proxy is built for. The first constructor call sets it to
    * TransferListener.class while it is still null, and later instances reuse it.
    */
   static Class transferClass = null;

   public Transfer(SessionClient owner, String title, String identifier, boolean upload) {
      super();
      this.directory = null;
      this.fileName = "";
      this.contentType = "";
      // Default bufferSize is 16384; getState reads it and setPriority replaces it. Default
      // retries is 5; getErrorCode reads it and setSpeedLimit replaces it.
      this.bufferSize = 16384;
      this.retries = 5;
      this.owner = owner;
      this.title = title;
      this.identifier = identifier;
      this.upload = upload;
      if (transferClass == null) {
         transferClass = TransferListener.class;
      }

      this.factory = new MulticastProxy(transferClass);
      this.callback = (TransferListener)this.factory.getProxy();
      // The folder starts as the file-system root, replacing the null set above, and only
      // setDestination changes it.
      this.directory = new File(File.separator);
   }

   public void addListener(TransferListener ts) {
      this.factory.addListener(ts);
   }

   /**
    * In this class start, stop and save throw an IOException whenever they are called.
    */
   public void start() throws IOException {
      throw new IOException(decrypt(""));
   }

   public void stop() throws IOException {
      throw new IOException(decrypt(""));
   }

   public int getState() {
      return this.bufferSize;
   }

   public SessionClient getStatus() {
      return this.owner;
   }

   public String getName() {
      return this.fileName;
   }

   public long getTotalBytes() {
      return this.bytesTransferred;
   }

   public String getUrl() {
      return this.identifier;
   }

   public File getTempFile() {
      return this.directory;
   }

   public String getMessage() {
      return this.title;
   }

   public int getErrorCode() {
      return this.retries;
   }

   public void save() throws IOException {
      throw new IOException(decrypt(""));
   }

   public boolean isRunning() {
      return this.active;
   }

   /**
    * isComplete and isCancelled both read the upload flag, so exactly one of them is true: a
    * transfer built with upload true reports cancelled, one built with false reports complete.
    */
   public boolean isComplete() {
      return !this.upload;
   }

   public boolean isCancelled() {
      return this.upload;
   }

   public void removeListener(TransferListener ts) {
      this.factory.removeListener(ts);
   }

   /**
    * Only positive values change the buffer size: 4096 replaces it, while 0 or -3 leave it as it
    * was.
    */
   public void setPriority(int byteCount) {
      if (byteCount > 0) {
         this.bufferSize = byteCount;
      }

   }

   public void setName(String name) {
      this.fileName = name;
   }

   /**
    * Requires isComplete(), meaning the transfer was built with upload false, and a path that is
    * an existing directory. Otherwise it throws an IOException and keeps the old folder.
    */
   public void setDestination(File f) throws IOException {
      if (!this.isComplete()) {
         throw new IOException(decrypt(""));
      } else if (!f.isDirectory()) {
         throw new IOException(decrypt(""));
      } else {
         this.directory = f;
      }
   }

   /**
    * Accepts 0 and above: setSpeedLimit(0) stores 0, while setSpeedLimit(-1) keeps 5 or the last
    * value stored.
    */
   public void setSpeedLimit(int retries) {
      if (retries > -1) {
         this.retries = retries;
      }

   }

   protected void fireStart() {
      this.callback.onStarted(new ValueHolder(this));
   }

   protected void fireStop() {
      this.callback.onPaused(new ValueHolder(this));
   }

   protected void reportError(IOException error) {
      // Puts the exception into the holder next to this transfer before calling onResumed;
      // reportFailure does the same and then calls onFailed.
      ValueHolder holder = new ValueHolder(this);
      holder.put(decrypt(""), error);
      this.callback.onResumed(holder);
   }

   protected void fireComplete() {
      this.callback.onCompleted(new ValueHolder(this));
   }

   protected void reportFailure(IOException error) {
      ValueHolder holder = new ValueHolder(this);
      holder.put(decrypt(""), error);
      this.callback.onFailed(holder);
   }

   protected void fireProgress() {
      this.callback.onCancelled(new ValueHolder(this));
   }

   protected String getContentType() {
      return this.contentType;
   }

   protected void setContentType(String type) {
      this.contentType = type;
   }

   static Class classForName(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException e) {
         // Turns a missing class into an unchecked NoClassDefFoundError carrying the same message.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   // XOR-decodes an obfuscated string literal
   private static String decrypt(String value) {
      char[] chars = value.toCharArray();
      int len = chars.length;

      for(int i = 0; i < len; ++i) {
         char oldValue = chars[i];
         char newValue = oldValue;
         // The key cycles with the index modulo 5, so the character at index 7 takes 7 % 5 = 2 and
         // is XORed with 17. XOR with the same key undoes itself, so applying this twice returns
         // the input.
         switch(i % 5) {
         case 0:
            newValue = (char)(oldValue ^ 3);
            break;
         case 1:
            newValue = (char)(oldValue ^ 59);
            break;
         case 2:
            newValue = (char)(oldValue ^ 17);
            break;
         case 3:
            newValue = (char)(oldValue ^ 97);
            break;
         case 4:
         default:
            newValue = (char)(oldValue ^ 126);
         }

         chars[i] = newValue;
      }

      return new String(chars);
   }
}
