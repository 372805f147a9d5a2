package com.bravirel.jbuddy.connection;

import com.bravirel.util.Client;

public interface LifecycleListener {

    public void onStart(Client client);

    public void onStop(Client client);

    public void onSuccess(Client client);

    public void onFailure(Client client);
}
