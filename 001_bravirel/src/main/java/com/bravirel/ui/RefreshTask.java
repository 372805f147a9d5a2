/*
 * Runnable that hands its stored RefreshSource to the static RefreshSource.refresh when run.
 */
package com.bravirel.ui;

class RefreshTask implements Runnable {
    private final RefreshSource target;
    
    RefreshTask(RefreshSource target) {
        this.target = target;
    }
    
    public void run() {
        RefreshSource.refresh(target);
    }
}
