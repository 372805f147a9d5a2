/*
 * Connects a socket to a `Session`. On connect it signals start, applies the peer's settings,
 * attaches the socket and sends an opening command that carries the session token. Failures are
 * reported through the session listener's `onFinish`, with the exception stored under `errorKey`.
 */
package com.bravirel.mailbox;

import com.bravirel.utils.SocketConnectionManager;
import com.bravirel.utils.ValueHolder;
import java.io.IOException;
import java.net.Socket;

public class SocketHandler extends SocketConnectionManager
{
    private final Session host;
    private static String errorKey;

    static
    {
        // XOR-decodes the key under which connection errors are reported
        char[] chars = "".toCharArray();

        // The key cycles on index % 5 through 37, 61, 41, 119 and 24.
        for (int index = 0; index < chars.length; index++)
        {
            int key;

            switch (index % 5)
            {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 24;
            }

            chars[index] = (char)(chars[index] ^ key);
        }

        errorKey = new String(chars).intern();
    }

    protected SocketHandler(Session host)
    {
        this.host = host;
    }

    /**
     * The order matters: the peer's settings are applied before `attach`, and the command is sent
     * only once the socket is attached.
     */
    protected void onConnected(Socket socket, boolean reconnect)
    {
        this.host.listener.onStart(new ValueHolder(Session.sourceOf(this.host)));
        Peer peer = this.host.channel.findPeer(Session.idOf(this.host));

        if (peer != null)
        {
            Session.connectionOf(this.host).configure(peer.getSettings());
        }

        try
        {
            Session.connectionOf(this.host).attach(socket);
        }
        catch (IOException e)
        {
            // On attach failure the socket is closed here and the method returns, so no command is
            // sent on it.
            try { socket.close(); } catch (IOException ignored) { }
            onError(e, reconnect);
            return;
        }

        // The handler and the command carry the same session token.
        ResponseHandler handler = new ResponseHandler();
        handler.setToken(Session.tokenOf(this.host));
        Command command = new Command(2, MessageCode.DEFAULT);
        command.setToken(Session.tokenOf(this.host));

        try
        {
            // The session id in string form is the destination passed to `send`; a send failure is
            // reported the same way as an attach failure.
            this.host.channel.send(String.valueOf(Session.idOf(this.host)), command, handler);
        }
        catch (IOException e)
        {
            onError(e, reconnect);
        }
    }

    /**
     * Errors are reported through `onFinish`, not `onError`; listeners find the exception under
     * `errorKey` in the `ValueHolder` they receive.
     */
    protected void onError(IOException error, boolean reconnect)
    {
        ValueHolder client = new ValueHolder(Session.sourceOf(this.host));
        client.put(errorKey, error);
        this.host.listener.onFinish(client);
    }
}
