/*
 * Runs an AIM session over TOC. openConnection sends the FLAPON greeting, checks the server's
 * sign-on frame, answers with its own sign-on frame and toc_signon, and then starts a daemon
 * thread that reads frames until sign-off or an error. That thread maps each frame's messageType
 * to a tracker event. Every outgoing frame is written under the instance lock, which guards the
 * shared sequence counter and output stream. Buddy changes are sent at once and also mirrored in
 * the groups map, which sendStatus stores on the server. disconnect closes the socket, which ends
 * the reader; the reader then reports connectionLost.
 */
package com.bravirel.codes;

import com.bravirel.contact.SessionAccount;
import com.bravirel.contact.ContactInfo;
import com.bravirel.protocol.AbstractTracker;
import com.bravirel.protocol.SessionListener;
import com.bravirel.utils.ConfigBase;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An AIM session over TOC: text commands in FLAP frames (FlapFrame). The
 * server's frames are read on a thread of their own and turned into the
 * tracker's events by their message type.
 */
public abstract class ProtocolClient extends AbstractTracker implements StatusCodes {
    // Always false; read by the obfuscated control flow.
    public static boolean alwaysFalse;

    // The warning level the server last reported.
    protected int progress;

    private Socket socket;
    private DataInputStream input;
    private DataOutputStream output;
    /**
     * Sequence number of the last frame sent. It is incremented before each frame, and only under
     * the instance lock, so the first frame carries 1.
     */
    private int sequence;
    // The buddies by group, as stored on the server with sendStatus.
    private final Map groups = new LinkedHashMap();

    public ProtocolClient(SessionListener listener, SessionAccount owner, ContactInfo source, int level) {
        super(listener, owner, source, level);
    }

    public ProtocolClient(SessionListener listener, String host, String user, int level) {
        super(listener, level);
    }

    public String getPrimaryKey() {
        return "localhost";
    }

    public int getDefaultPort() {
        return 5190;
    }

    public String getTertiaryKey() {
        return ProtocolClient.class.getName() + ".host";
    }

    public String getQuaternaryKey() {
        return ProtocolClient.class.getName() + ".port";
    }

    // Opens the connection, exchanges the sign-on frames and sends the sign-on
    // command; the server's answer arrives on the reader thread.
    protected void openConnection(String host, int port) throws IOException {
        socket = new Socket(host, port);
        input = new DataInputStream(socket.getInputStream());
        output = new DataOutputStream(socket.getOutputStream());
        // The session starts with this ASCII greeting, and the server answers with a sign-on frame
        // that is checked next.
        output.write("FLAPON\r\n\r\n".getBytes("US-ASCII"));
        output.flush();
        FlapFrame hello = new FlapFrame(input, 0, this);
        // Any other first frame ends the attempt, with the frame's status text as the exception
        // message.
        if (hello.getType() != FRAME_SIGNON) {
            throw new IOException(hello.getStatus());
        }
        String login = ConfigBase.removeSpaces(name);
        // The sign-on payload is a 4-byte version of 1, a 2-byte tag of 1, a 2-byte name length
        // and then the name.
        char[] frame = new char[8 + login.length()];
        frame[3] = 1;
        frame[5] = 1;
        frame[7] = (char) login.length();
        login.getChars(0, login.length(), frame, 8);
        // This uses the same lock as send, so sequence numbers and stream writes stay in order
        // with the reader thread's writes.
        synchronized (this) {
            new FlapFrame(output, FRAME_SIGNON, ++sequence, new String(frame), 0);
        }
        // The reader thread starts only after this, so the answer to toc_signon is read on that
        // thread.
        send("toc_signon " + host + " " + port + " " + login + " " + roast(label) + " english 1");
        Thread reader = new Thread() {
            public void run() {
                readFrames();
            }
        };
        // As a daemon, the reader does not keep the JVM running after the rest of the program
        // ends.
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * Example: the key starts with T (0x54), so the input a (0x61) gives 0x35 and roasts to 0x35;
     * each character yields two hex digits.
     */
    private static String roast(String password) {
        String key = "Tic/Toc";
        StringBuffer sb = new StringBuffer("0x");
        for (int i = 0; i < password.length(); i++) {
            String hex = Integer.toHexString((password.charAt(i) ^ key.charAt(i % key.length())) & 0xFF);
            sb.append(hex.length() < 2 ? "0" + hex : hex);
        }
        return sb.toString();
    }

    /**
     * Puts a backslash before each listed character and wraps the result in double quotes, so the
     * input a"b becomes "a\"b".
     */
    private static String quote(String text) {
        StringBuffer sb = new StringBuffer("\"");
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ("\"\\{}()[]$".indexOf(c) >= 0) {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.append('"').toString();
    }

    private synchronized void send(String command) throws IOException {
        // After disconnect the output is null, so sending fails with the command as the exception
        // message.
        if (output == null) {
            throw new IOException(command);
        }
        new FlapFrame(output, FRAME_DATA, ++sequence, command, 0);
    }

    private void readFrames() {
        try {
            while (true) {
                FlapFrame packet = new FlapFrame(input, 0, this);
                // A sign-off frame ends reading without an exception, and the session is then torn
                // down below.
                if (packet.getType() == FRAME_SIGNOFF) {
                    break;
                }
                switch (packet.getMessageType()) {
                    case 256:
                        send("toc_init_done");
                        // On type 256 the client finishes sign-on with toc_init_done, then marks
                        // the tracker running and wakes it.
                        setRunning(true);
                        wake(true);
                        break;
                    case 259:
                        sendEvent(packet.hasMedia() ? 2 : 0, packet.getSender(), packet.getMessage());
                        break;
                    case 261:
                        // A value that is not numeric throws NumberFormatException, which ends the
                        // loop and the session just as an I/O error does.
                        progress = Integer.parseInt(packet.getMessage().trim());
                        sendEvent(98, packet.getSender(), packet.getMessage());
                        break;
                    case 1024:
                        // Error frames deliver the text that buildText made from the subcode and
                        // its argument.
                        sendEvent(99, packet.getMessage());
                        break;
                    default:
                        break;
                }
            }
        } catch (IOException | NumberFormatException e) {
        }
        // Runs after a sign-off, an I/O error or a bad number. If disconnect already ran, the
        // socket is null, so only connectionLost has any effect.
        disconnect();
        connectionLost();
    }

    public void disconnect() {
        Socket s;
        synchronized (this) {
            // The socket and output are cleared under the lock but closed outside it; closing the
            // socket makes the reader's blocked read fail and ends its loop.
            s = socket;
            socket = null;
            output = null;
        }
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
            }
        }
    }

    protected boolean canSetValue(String contact, String text) throws IOException {
        send("toc_send_im " + ConfigBase.removeSpaces(contact) + " " + quote(text));
        return true;
    }

    protected boolean onCreate(String contact, String alias, String group) throws IOException {
        send("toc_add_buddy " + ConfigBase.removeSpaces(contact));
        synchronized (groups) {
            List members = (List) groups.get(group);
            // The group is created on its first buddy, and the LinkedHashMap keeps groups in the
            // order they were added; adding the same contact twice lists it twice.
            if (members == null) {
                groups.put(group, members = new ArrayList());
            }
            members.add(contact);
        }
        return true;
    }

    protected boolean onAdd(String contact, String group) throws IOException {
        send("toc_remove_buddy " + ConfigBase.removeSpaces(contact));
        synchronized (groups) {
            List members = (List) groups.get(group);
            // A group emptied this way stays in the map and is still written by sendStatus.
            if (members != null) {
                members.remove(contact);
            }
        }
        return true;
    }

    // Stores the buddy list and the privacy mode on the server.
    public void sendStatus() throws IOException {
        // Example: status 1 and group Friends holding bob give the lines m 1, g Friends and b bob,
        // sent as one quoted argument.
        StringBuffer config = new StringBuffer("m ").append(getStatus()).append('\n');
        synchronized (groups) {
            for (Iterator it = groups.entrySet().iterator(); it.hasNext();) {
                Map.Entry group = (Map.Entry) it.next();
                config.append("g ").append(group.getKey()).append('\n');
                for (Iterator m = ((List) group.getValue()).iterator(); m.hasNext();) {
                    config.append("b ").append(m.next()).append('\n');
                }
            }
        }
        send("toc_set_config " + quote(config.toString()));
    }

    // Warns the user, anonymously or not.
    public void sendFlagged(String contact, boolean anonymous) throws IOException {
        send("toc_evil " + ConfigBase.removeSpaces(contact) + (anonymous ? " anon" : " norm"));
    }
}
