package com.bravirel.transfer;

import com.bravirel.config.format.HttpResponse;
import com.bravirel.utils.HostConnector;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;

public class FileUpload extends Transfer {
   private File file;
   private String path = "";
   private String remoteName = "";
   private Socket socket;
   private boolean stopRequested;
   private boolean paused;
   private boolean started;
   private boolean connected;
   private HostConnector connector;
   private FileInputStream input;
   private Socket clientSocket;

   public FileUpload(SessionClient session, String label, String filePath, File file) throws IOException {
      super(session, label, filePath, true);
      if (file.isDirectory()) {
         throw new IOException(decrypt3(""));
      } else {
         this.file = file;
      }
   }

   public synchronized void startServing() throws IOException {
      if (this.stopRequested) {
         throw new IOException(decrypt3(""));
      } else if (this.started) {
         throw new IOException(decrypt3(""));
      } else {
         this.started = true;
         this.getStatus().removeTransfer(this);
         (new PollerThread(this)).start();
      }
   }

   public synchronized boolean isStarted() {
      return this.started;
   }

   public synchronized void stopServing() throws IOException {
      if (this.stopRequested) {
         throw new IOException(decrypt3(""));
      } else if (!this.paused) {
         throw new IOException(decrypt3(""));
      } else {
         this.stopRequested = true;
         this.getStatus().removeTransfer(this);
      }
   }

   public synchronized void cancel() {
      if (this.connected) {
         this.connected = false;
         if (this.connector != null) {
            this.connector.close();
         }

         if (this.socket != null) {
            try {
               this.socket.close();
            } catch (IOException ignored) {
            }
         }
      }

      if (this.active) {
         this.active = false;
         if (this.clientSocket != null) {
            try {
               this.clientSocket.close();
            } catch (IOException ignored) {
            }
         }

         if (this.input != null) {
            try {
               this.input.close();
            } catch (IOException ignored) {
            }
         }
      }

   }

   public File getFile() {
      return this.file;
   }

   public long getBytesDone() {
      return this.file.length();
   }

   public String getPath() {
      return this.path;
   }

   public synchronized void save() throws IOException {
      if (this.paused) {
         throw new IOException(decrypt3(""));
      } else {
         this.paused = true;
         this.getStatus().sendStartTransfer(this);
      }
   }

   public void setDestination(File destinationFile) throws IOException {
   }

   protected synchronized void finalize() throws Throwable {
      this.getStatus().removeTransfer(this);
      super.finalize();
   }

   protected String getRemoteName() {
      return this.remoteName;
   }

   protected void sendFile(Socket socket) {
      IOException localException = new IOException();
      long len = 0L;
      synchronized(this) {
         this.active = true;
         this.clientSocket = socket;
         len = this.file.length();
      }

      try {
         OutputStream output = socket.getOutputStream();
         byte[] buf = new byte[this.getState()];
         this.fireStart();
         this.input = new FileInputStream(this.getFile());

         while(this.bytesTransferred < len) {
            int readAmt = this.input.read(buf);
            if (readAmt < 0) {
               throw new EOFException();
            }

            if (readAmt > 0) {
               output.write(buf, 0, readAmt);
               synchronized(this) {
                  this.bytesTransferred += (long)readAmt;
               }
            }

            try {
               Thread.sleep((long)this.getErrorCode());
            } catch (InterruptedException interrupted) {
               if (Token.verbose) {
                  break;
               }
            }
         }

         this.fireProgress();
         this.input.close();
      } catch (IOException error) {
         localException = error;
      }

      this.cancel();
      this.reportFailure(localException);
   }

   protected void setRemoteName(String name) {
      this.remoteName = name;

      try {
         URL remoteUrl = new URL(this.remoteName);
         this.path = (new StringBuffer()).append(remoteUrl.getPath()).append("").append(remoteUrl.getQuery()).toString();
      } catch (IOException ignored) {
      }
   }

   private void uploadToServer() throws IOException {
      this.connector = new HostConnector(decrypt3(""), 80);
      this.socket = this.connector.connect(10000L);
      this.connected = true;
      this.socket.setSendBufferSize(1024);
      this.fireStop();
      byte[] fileBytes = this.readFileBytes();
      Record[] records = new Record[]{new Record(0, this.getMessage()), new Record(5, this.getUrl()), new Record(28, fileBytes.length), new Record(27, this.file.getName()), new Record(14, ""), new Record(29, fileBytes)};
      IndexFile indexFile = new IndexFile(70, 0, records);
      indexFile.offset = this.getStatus().getSequence();
      indexFile.version = 184549376;
      ByteArrayOutputStream encoded = new ByteArrayOutputStream();
      indexFile.write(new DataOutputStream(encoded));
      byte[] body = encoded.toByteArray();
      StringBuffer request = new StringBuffer();
      String sessionKey = this.getStatus().getCurrent().formatItems();
      request.append(decrypt3(""));
      request.append(decrypt3(""));
      request.append(decrypt3(""));
      request.append(decrypt3(""));
      request.append(decrypt3("")).append(body.length).append(decrypt3(""));
      request.append(decrypt3(""));
      request.append(decrypt3("")).append(sessionKey).append(decrypt3(""));
      this.fireStart();
      OutputStream output = this.socket.getOutputStream();
      output.write(request.toString().getBytes(decrypt3("")));
      output.flush();
      InputStream bodyInput = new ByteArrayInputStream(body);
      byte[] chunk = new byte[1024];
      this.bytesTransferred = 0L;
      // progress counts only the file part of the body
      long count = (long)(fileBytes.length - body.length);

      while(count < (long)fileBytes.length) {
         int read = bodyInput.read(chunk);
         if (read < 0) {
            throw new EOFException();
         }

         if (read > 0) {
            output.write(chunk, 0, read);
            synchronized(this) {
               count += (long)read;
               if (count > 0L) {
                  this.bytesTransferred = count;
               }
            }
         }

         try {
            Thread.sleep((long)this.getErrorCode());
         } catch (InterruptedException interrupted) {
            if (Token.verbose) {
               break;
            }
         }
      }

      output.flush();
      new HttpResponse(this.socket.getInputStream());
      this.fireProgress();
      this.socket.close();
   }

   private byte[] readFileBytes() throws IOException {
      FileInputStream input = null;

      try {
         input = new FileInputStream(this.file);
         ByteArrayOutputStream output = new ByteArrayOutputStream(input.available());
         byte[] buf = new byte[10240];

         while(input.available() > 0) {
            output.write(buf, 0, input.read(buf));
            if (Token.verbose) {
               break;
            }
         }

         input.close();
         return output.toByteArray();
      } catch (IOException error) {
         if (input != null) {
            try {
               input.close();
            } catch (Exception ignored) {
            }
         }

         throw error;
      }
   }

   private void runUpload() {
      try {
         this.uploadToServer();
      } catch (IOException error) {
         this.reportFailure(error);
      }

      this.cancel();
   }

   static void startUpload(FileUpload instance) {
      instance.runUpload();
   }

   // XOR-decodes an obfuscated string literal
   private static String decrypt3(String value) {
      char[] chars = value.toCharArray();
      int len = chars.length;

      for(int i = 0; i < len; ++i) {
         char oldValue = chars[i];
         char newValue = oldValue;
         switch(i % 5) {
         case 0:
            newValue = (char)(oldValue ^ 4);
            break;
         case 1:
            newValue = (char)(oldValue ^ 97);
            break;
         case 2:
            newValue = (char)(oldValue ^ 95);
            break;
         case 3:
            newValue = (char)(oldValue ^ 48);
            break;
         case 4:
         default:
            newValue = (char)(oldValue ^ 113);
         }

         chars[i] = newValue;
      }

      return new String(chars);
   }
}
