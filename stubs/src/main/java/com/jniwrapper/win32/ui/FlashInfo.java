// Stand-in for com.jniwrapper.win32.ui.FlashInfo of JNIWrapper/WinPack (proprietary, not served
// by any registry): what Wnd.flashWindow is asked to do (the FLASHWINFO of Windows).
package com.jniwrapper.win32.ui;

public class FlashInfo {
    private final FlashOptions options;

    /** count and timeout (how often and how fast to flash) are left to the platform here. */
    public FlashInfo(Wnd window, FlashOptions options, int count, int timeout) {
        this.options = options;
    }

    FlashOptions getOptions() {
        return options;
    }

    /** Which parts of the window flash and for how long; none set means stop flashing. */
    public static class FlashOptions {
        private boolean flashAll;
        private boolean flashContinuously;

        public void setFlashAll(boolean flashAll) {
            this.flashAll = flashAll;
        }

        public void setFlashContinuously(boolean flashContinuously) {
            this.flashContinuously = flashContinuously;
        }

        boolean isFlashing() {
            return flashAll || flashContinuously;
        }
    }
}
