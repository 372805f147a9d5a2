/*
 * Client lifecycle callbacks, each given a ValueHolder; the handlers shown read a failure's
 * exception from it.
 */
package com.bravirel.jbuddy.connection;

import com.bravirel.utils.ValueHolder;

public interface LifecycleListener {

    public void onStart(ValueHolder client);

    public void onStop(ValueHolder client);

    public void onSuccess(ValueHolder client);

    public void onFailure(ValueHolder client);
}
