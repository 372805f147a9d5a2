package com.bravirel.callbacks;

import com.bravirel.dialog.AppState;
import com.bravirel.dialog.InvalidArgumentException;

import org.junit.BeforeClass;
import org.junit.Test;

// The ICQ session's events reach the SessionListener through DownloadManager, which
// checks its licence component when it is built: unlicensed, it is not built, so
// ClientCallback has no session to hand events to.
public class ClientCallbackTest {

    @BeforeClass
    public static void quiet() {
        AppState.setInteractive(false);
    }

    @Test(timeout = 10000)
    public void unlicensedThereIsNoSession() {
        try {
            new DownloadManager(null, "12345", "secret");
            throw new AssertionError("built without a licence");
        } catch (InvalidArgumentException e) {
        }
    }
}
