/*
 * Runs on the handler's looper, where the load threads' results may touch the activity's views.
 */
package com.allatix.market;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.List;

/**
 * Applies page-load results on the handler's thread. A what of resultMessage means success, and any
 * other value is a failure.
 */
final class RankListHandler extends Handler {
    final RankListActivity activity;

    RankListHandler(RankListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == RankListActivity.resultMessage) {
            if (message.obj != null) {
                // Each page's items are appended after the earlier ones in activity.items.
                this.activity.items.addAll((List<?>) message.obj);
            }
            RankListActivity.updateFooter(this.activity);
            this.activity.progressBar.setVisibility(View.GONE);
            activity.progressBar.setVisibility(View.GONE);
        } else {
            // The load threads leave currentPage unchanged on failure, so a failure at page 1
            // replaces the whole screen with the offline layout and a retry icon.
            if (activity.currentPage == 1) {
                activity.progressDialog.dismiss();
                activity.setContentView(R.layout.offline_layout);
                ImageView refreshIcon = (ImageView) activity
                        .findViewById(R.id.refresh_icon);
                refreshIcon
                        .setOnClickListener(new ResultRetryClickListener(this));
                // Returning here skips the final dismiss, which was already done above.
                return;
            }
            // A failure on a later page keeps the list and turns the footer into a reload prompt
            // with a toast.
            activity.progressBar.setVisibility(View.INVISIBLE);
            activity.footerText.setVisibility(View.VISIBLE);
            activity.footerText.setText(R.string.reload_more);
            Toast.makeText(activity, "很抱歉，获取数据过慢，请重试！",
                    Toast.LENGTH_SHORT).show();
        }
        activity.progressDialog.dismiss();
    }
}
