// Stand-in for com.jniwrapper.win32.hook.HookEventListener of JNIWrapper/WinPack (proprietary,
// not served by any registry): receives the events of a Hook.
package com.jniwrapper.win32.hook;

import java.util.EventListener;

public interface HookEventListener extends EventListener {
    void onHookEvent(HookEventObject event);
}
