/*
 * Checks for a newer app version. When one exists it sends message 1 to checkHandler, and then it
 * calls markChecked. Any exception is printed, and markChecked is then skipped.
 */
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
        try {
            MainActivity.checkVersion(this.activity);

            if (MainActivity.hasNewVersion()) {
                this.activity.checkHandler.sendEmptyMessage(1);
                Log.d("update +++++++", "update +++++++");
            }

            MainActivity.markChecked();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
