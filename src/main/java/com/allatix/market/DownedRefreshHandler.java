/*
 * Refreshes the downloaded list on any message, whatever its code. It redraws the adapter, closes
 * the progress dialog, and shows statusText only when items is empty.
 */
package com.allatix.market;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class DownedRefreshHandler extends Handler {
    private DownedActivity activity;

    DownedRefreshHandler(DownedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        this.activity.adapter.notifyDataSetChanged();
        this.activity.progressDialog.dismiss();

        if (this.activity.items.size() == 0) {
            this.activity.statusText.setVisibility(View.VISIBLE);
        } else {
            this.activity.statusText.setVisibility(View.GONE);
        }
    }
}
