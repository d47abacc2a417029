package com.allatix.market;

import android.util.Log;

/**
 * 检测更新
 *
 */
final class UpdateCheckRunnable implements Runnable {
    private MainActivity activity;


    UpdateCheckRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Any exception is only printed, so a failed check sends nothing to the handler.
        try {
            MainActivity.access$600(this.activity);

            if (MainActivity.access$100()) {
                this.activity.handler.sendEmptyMessage(1);
                Log.d("update +++++++", "update +++++++");
            }

            // This runs whether or not message 1 was sent.
            MainActivity.access$300();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
