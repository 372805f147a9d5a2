package com.bravirel.jbuddy.connection;

import com.bravirel.jbuddy.connection.Connection;

public class NullListener
    implements LifecycleListener
{

    public void onStart(
        Connection connection )
    {
    }

    public void onStop(
        Connection connection )
    {
    }

    public void onSuccess(
        Connection connection )
    {
    }

    public void onFailure(
        Connection connection )
    {
    }
}
