/*
 * Runnable that shows a notification's title and text through NotificationCenter, on the frame
 * that OwnerFrame.getFrame returns for its owner.
 */
package com.bravirel.ui;

import com.bravirel.jbuddy.notification.NotificationInfo;

class NotificationTask implements Runnable {
    private final OwnerFrame owner;
    private final NotificationInfo info;
    
    NotificationTask(OwnerFrame owner, NotificationInfo info) {
        this.owner = owner;
        this.info = info;
    }
    
    public void run() {
        NotificationCenter.show(OwnerFrame.getFrame(owner), info.getTitle(), info.getText());
    }
}
