/*
 * A background thread that just posts empty message 1 to the activity's handler, so the list
 * refresh runs on that handler's thread.
 */
package com.allatix.market;

final class DownedRefreshThread extends Thread {
    private DownedActivity activity;

    DownedRefreshThread(DownedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.handler.sendEmptyMessage(1);
    }
}
