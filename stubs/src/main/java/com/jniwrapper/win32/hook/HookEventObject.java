// Stand-in for com.jniwrapper.win32.hook.HookEventObject of JNIWrapper/WinPack (proprietary,
// not served by any registry): one keyboard or mouse event caught by a Hook.
package com.jniwrapper.win32.hook;

import java.util.EventObject;

public class HookEventObject extends EventObject {
    public HookEventObject(Hook source) {
        super(source);
    }
}
