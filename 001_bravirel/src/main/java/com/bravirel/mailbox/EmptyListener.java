package com.bravirel.mailbox;

import com.bravirel.util.Client;

public class EmptyListener implements SessionListener
{
    public void onOpen(Client event)
    {
    }

    public void onClose(Client event)
    {
    }

    public void onSend(Client event)
    {
    }

    public void onReceive(Client event)
    {
    }

    public void onStart(Client event)
    {
    }

    public void onFinish(Client event)
    {
    }

    public void onTimeout(Client event)
    {
    }

    public void onError(Client event)
    {
    }

    public void onReset(Client event)
    {
    }
}
