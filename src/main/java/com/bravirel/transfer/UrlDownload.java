package com.bravirel.transfer;

import com.bravirel.config.format.HttpResponse;
import com.bravirel.utils.HostConnector;
import com.bravirel.utils.ConfigBase;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;

public class UrlDownload extends Transfer {
   private HostConnector connector;
   private Socket socket;
   private URL url;
   private String requestPath;
   private String fileName2 = "";
   private long startOffset;
   private FileOutputStream fileOutput;
   private boolean started;
   private boolean autoNamed;
   private InputStream input;
   private OutputStream output;
   private long timeout = 10000L;

   public UrlDownload(SessionClient session, String label, String filePath, String url) throws IOException {
      this(session, label, filePath, "", 0L, "", url);
      this.autoNamed = true;
      String path = this.url.getPath();
      int slash = path.lastIndexOf(47);
      if (slash != -1) {
         this.fileName2 = path.substring(slash + 1);
         this.fileName2 = ConfigBase.urlDecode(this.fileName2);
         this.fileName2 = ConfigBase.replace(this.fileName2, "", "");
      }

   }

   public UrlDownload(SessionClient session, String label, String folder, String fileName, long offset, String mime, String url) throws IOException {
      super(session, label, folder, false);
      this.url = new URL(url);
      if (!this.url.getProtocol().equals(decrypt2(""))) {
         throw new IOException(decrypt2(""));
      } else {
         String host = this.url.getHost();
         int port = this.url.getPort();
         String query = this.url.getQuery();
         if (port < 0) {
            port = 80;
         }

         StringBuffer sb = new StringBuffer();
         sb.append(this.url.getPath());
         if (query != null) {
            sb.append('?');
            sb.append(query);
         }

         this.requestPath = sb.toString();
         this.fileName2 = (new File(fileName)).getName();
         this.startOffset = offset;
         this.setContentType(mime);
         this.connector = new HostConnector(host, port);
      }
   }

   public synchronized void start() throws IOException {
      if (this.active) {
         throw new IOException(decrypt2(""));
      } else if (this.started) {
         throw new IOException(decrypt2(""));
      } else {
         this.active = true;
         (new NotifierThread(this)).start();
      }
   }

   public synchronized void stop() throws IOException {
      if (this.active) {
         throw new IOException(decrypt2(""));
      } else if (this.started) {
         throw new IOException(decrypt2(""));
      } else {
         this.started = true;
         if (!this.autoNamed) {
            this.getStatus().sendCancel(this);
         }

      }
   }

   public synchronized void cancel() {
      if (this.active) {
         this.active = false;
         this.connector.close();
         if (this.socket != null) {
            try {
               this.socket.close();
            } catch (IOException ignored) {
            }
         }

         if (this.fileOutput != null) {
            try {
               this.fileOutput.close();
            } catch (IOException ignored) {
            }
         }
      }

   }

   public File getFile() {
      return new File(this.getTempFile(), this.fileName2);
   }

   public long getBytesDone() {
      return this.startOffset;
   }

   private void connect() throws IOException {
      if (this.socket != null) {
         try {
            this.socket.close();
         } catch (Exception ignored) {
         }
      }

      this.active = false;
      this.socket = this.connector.connect(this.timeout);
      this.output = this.socket.getOutputStream();
      this.input = this.socket.getInputStream();
      this.active = true;
   }

   private void download() {
      IOException localException = new IOException();

      try {
         StringBuffer request = new StringBuffer();

         long contentLength;
         // first request only reads the content length
         try {
            this.connect();
            request.setLength(0);
            request.append(decrypt2("")).append(this.requestPath).append(decrypt2(""));
            request.append(decrypt2(""));
            request.append(decrypt2(""));
            request.append(decrypt2("")).append(this.connector.getPort()).append(decrypt2(""));
            request.append(decrypt2(""));
            request.append(decrypt2(""));
            request.append(decrypt2(""));
            this.output.write(request.toString().getBytes(decrypt2("")));
            this.output.flush();
            HttpResponse response = new HttpResponse(this.input);
            contentLength = response.getBody().getLong(decrypt2(""));
            if (contentLength < 0L) {
               throw new IOException(decrypt2(""));
            }

            this.connect();
            this.fireStop();
         } catch (IOException requestError) {
            try {
               this.getStatus().sendDelete(this);
            } catch (IOException ignored) {
            }

            this.reportError(requestError);
            return;
         }

         this.startOffset = contentLength;
         request.setLength(0);
         request.append(decrypt2("")).append(this.requestPath).append(decrypt2(""));
         request.append(decrypt2(""));
         request.append(decrypt2("")).append(this.connector.getPort()).append(decrypt2(""));
         request.append(decrypt2(""));
         request.append(decrypt2(""));
         this.output.write(request.toString().getBytes(decrypt2("")));
         this.output.flush();
         new HttpResponse(this.input);
         byte[] recBuf = new byte[this.getState()];
         this.fireStart();
         this.fileOutput = new FileOutputStream(this.getFile());

         while(this.bytesTransferred < contentLength) {
            int readAmt = this.input.read(recBuf);
            if (readAmt < 0) {
               throw new EOFException();
            }

            if (readAmt > 0) {
               this.fileOutput.write(recBuf, 0, readAmt);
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
      } catch (IOException error) {
         localException = error;
      }

      this.reportFailure(localException);
      this.cancel();
   }

   static void runDownload(UrlDownload instance) {
      instance.download();
   }

   // XOR-decodes an obfuscated string literal
   private static String decrypt2(String value) {
      char[] chars = value.toCharArray();
      int len = chars.length;

      for(int i = 0; i < len; ++i) {
         char oldValue = chars[i];
         char newValue = oldValue;
         switch(i % 5) {
         case 0:
            newValue = (char)(oldValue ^ 117);
            break;
         case 1:
            newValue = (char)(oldValue ^ 75);
            break;
         case 2:
            newValue = (char)(oldValue ^ 20);
            break;
         case 3:
            newValue = (char)(oldValue ^ 36);
            break;
         case 4:
         default:
            newValue = (char)(oldValue ^ 70);
         }

         chars[i] = newValue;
      }

      return new String(chars);
   }
}
