/*
 * A `SessionListener` whose callbacks all do nothing, usable as a default listener or as a base
 * where a subclass overrides only the events it needs.
 */
package com.bravirel.mailbox;

import com.bravirel.utils.ValueHolder;

public class EmptyListener implements SessionListener
{
    public void onOpen(ValueHolder event)
    {
    }

    public void onClose(ValueHolder event)
    {
    }

    public void onSend(ValueHolder event)
    {
    }

    public void onReceive(ValueHolder event)
    {
    }

    public void onStart(ValueHolder event)
    {
    }

    public void onFinish(ValueHolder event)
    {
    }

    public void onTimeout(ValueHolder event)
    {
    }

    public void onError(ValueHolder event)
    {
    }

    public void onReset(ValueHolder event)
    {
    }
}
