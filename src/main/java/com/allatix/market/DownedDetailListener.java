/*
 * Opens the detail screen for the download shown in the cancel popup.
 */
package com.allatix.market;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class DownedDetailListener implements OnClickListener {
    private CancelDownloadPopup item;
    private final Context context;

    DownedDetailListener(CancelDownloadPopup item, Context context) {
        this.item = item;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // The popup is dismissed first; the detail screen gets the task's id and type under the
        // extras "appid" and "appType".
        item.dismiss();
        Intent intent = new Intent(context,
                AppActivity.class);
        intent.putExtra("appid", item.downloadTask.getId());
        intent.putExtra("appType", item.downloadTask.getType());
        // The intent is built with the stored context but started from the popup's activity.
        item.activity.startActivity(intent);
    }
}
