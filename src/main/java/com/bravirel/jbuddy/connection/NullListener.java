package com.bravirel.jbuddy.connection;

import com.bravirel.utils.ValueHolder;

public class NullListener
    implements LifecycleListener
{

    public void onStart(
        ValueHolder connection )
    {
    }

    public void onStop(
        ValueHolder connection )
    {
    }

    public void onSuccess(
        ValueHolder connection )
    {
    }

    public void onFailure(
        ValueHolder connection )
    {
    }
}
