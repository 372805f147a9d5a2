package com.bravirel.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  The buttons of a <code>ProgressFrame</code>: cancel stops the transfer,
 *  both close the frame.
 */
class CloseListener implements ActionListener {
    private final ProgressFrame frame;

    CloseListener(ProgressFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == ProgressFrame.cancelButtonOf(frame)) {
            ProgressFrame.setRunningOf(frame, false);
            ProgressFrame.trackerOf(frame).stop();
        }
        frame.dispose();
    }
}
