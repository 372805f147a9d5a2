package com.bravirel.transfer;

import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class TransferServer {
   private Map sessions = new HashMap();
   private int maxPort = 80;
   private int minPort = 80;
   private SessionClient owner;
   private ServerSocket serverSocket;
   private boolean running;
   private static DateFormat dateFormat = new SimpleDateFormat(decrypt(""));

   public TransferServer(SessionClient owner) {
      super();
      this.owner = owner;
   }

   public void register(FileUpload upload) throws IOException {
      String path = upload.getPath();
      if (this.sessions.containsKey(path)) {
         throw new IOException(decrypt(""));
      } else {
         this.sessions.put(path, new WeakReference(upload));
      }
   }

   public void start() throws IOException {
      if (this.running) {
         throw new IOException(decrypt(""));
      } else {
         // bind to the first free port in the range
         for(int port = this.minPort; port <= this.maxPort; ++port) {
            try {
               this.serverSocket = new ServerSocket(port);
            } catch (IOException bindError) {
               if (!Token.verbose) {
                  continue;
               }
            }
            break;
         }

         if (this.serverSocket == null) {
            throw new IOException(decrypt(""));
         } else {
            this.running = true;
            (new CleanupThread(this)).start();
         }
      }
   }

   public void stop() {
      if (this.running) {
         this.running = false;

         try {
            this.serverSocket.close();
         } catch (IOException ignored) {
         }
      }

   }

   public int getPort() {
      return this.serverSocket == null ? 0 : this.serverSocket.getLocalPort();
   }

   public FileUpload findSession(String path) {
      Reference ref = (Reference)this.sessions.get(path);
      return ref == null ? null : (FileUpload)ref.get();
   }

   public boolean isRunning() {
      return this.running;
   }

   public void unregister(String path) {
      this.sessions.remove(path);
      if (this.sessions.isEmpty()) {
         this.stop();
      }

   }

   public void setPortRange(int min, int max) {
      if (min <= max && min >= 1 && max <= 32767) {
         this.minPort = min;
         this.maxPort = max;
      }

   }

   private void acceptLoop() {
      try {
         while(true) {
            Socket socket = this.serverSocket.accept();
            new RequestHandler(this, socket).start();
         }
      } catch (IOException acceptError) {
         this.stop();
      }
   }

   static DateFormat getDateFormat() {
      return dateFormat;
   }

   static SessionClient getOwner(TransferServer server) {
      return server.owner;
   }

   static void runServer(TransferServer server) {
      server.acceptLoop();
   }

   // XOR-decodes an obfuscated string literal
   private static String decrypt(String value) {
      char[] chars = value.toCharArray();
      int len = chars.length;

      for(int i = 0; i < len; ++i) {
         char oldValue = chars[i];
         char newValue = oldValue;
         switch(i % 5) {
         case 0:
            newValue = (char)(oldValue ^ 39);
            break;
         case 1:
            newValue = (char)(oldValue ^ 54);
            break;
         case 2:
            newValue = (char)(oldValue ^ 93);
            break;
         case 3:
            newValue = (char)(oldValue ^ 38);
            break;
         case 4:
         default:
            newValue = (char)(oldValue ^ 84);
         }

         chars[i] = newValue;
      }

      return new String(chars);
   }

   static {
      dateFormat.setTimeZone(TimeZone.getTimeZone(""));
   }
}
