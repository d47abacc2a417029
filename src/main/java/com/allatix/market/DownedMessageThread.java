/*
 * Posts an empty message with what 1 to the downloaded screen's handler from a separate thread.
 */
package com.allatix.market;

final class DownedMessageThread extends Thread {
    private DownedActivity activity;

    DownedMessageThread(DownedActivity activity) {
        this.activity = activity;
    }

    @Override
    final public void run() {
        // The handler runs the message on its own looper thread, not this one.
        activity.handler.sendEmptyMessage(1);
    }
}
