/*
 * Handles message 1 on the updates screen, which reports that data came back too slowly. It closes
 * the progress dialog and offers a retry through UpdateConfirmListener, or a cancel through
 * NoOpDialogListener. Other codes are ignored.
 */
package com.allatix.market;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

final class UpdatedMessageHandler extends Handler {
    final UpdatedActivity activity;

    UpdatedMessageHandler(UpdatedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (this.activity.progressDialog != null) {
                    this.activity.progressDialog.dismiss();
                }

                // No dialog is built for an activity that is finishing or paused, so none pops up
                // while the screen is away.
                if (!this.activity.isFinishing() && !this.activity.paused) {
                    new AlertDialog.Builder(this.activity.parentActivity)
                            .setTitle("网络繁忙")
                            .setMessage("很抱歉，获取数据过慢，请重试")
                            .setPositiveButton("重试",
                                    new UpdateConfirmListener(this))
                            .setNegativeButton("取消",
                                    new NoOpDialogListener(this)).show();
                }
                break;
        }
    }
}
