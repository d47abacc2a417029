/*
 * Runs on the handler's looper so page results from the suggest load threads can update the
 * activity's views.
 */
package com.allatix.market;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.List;

/**
 * Applies suggest page results on the handler's thread. A what of resultMessage means success,
 * and any other value is a failure.
 */
final class SuggestHandler extends Handler {
    final SuggestActivity activity;

    SuggestHandler(SuggestActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == SuggestActivity.resultMessage) {
            if (message.obj != null) {
                // A page's items are appended to activity.items after those already loaded.
                this.activity.items.addAll((List<?>) message.obj);
            }
            // The footer is refreshed before the loading bar is hidden.
            SuggestActivity.refreshFooter(this.activity);
            this.activity.loadingBar.setVisibility(View.GONE);
        } else {
            // currentPage stays 1 when the first page fails, since the threads bump it only on
            // success; then the offline layout with a retry icon replaces the screen.
            if (activity.currentPage == 1) {
                activity.progressDialog.dismiss();
                activity.setContentView(R.layout.offline_layout);
                ImageView imageView = (ImageView) activity
                        .findViewById(R.id.refresh_icon);
                imageView.setOnClickListener(new RetryClickListener(this));
                // Returning skips the last dismiss, already done above.
                return;
            }
            // A later failed page keeps the list, shows the reload prompt in the count text and a
            // toast.
            activity.loadingBar.setVisibility(View.INVISIBLE);
            activity.countText.setVisibility(View.VISIBLE);
            activity.countText.setText(R.string.reload_more);
            Toast.makeText(activity, "很抱歉，获取数据过慢，请重试！",
                    Toast.LENGTH_SHORT).show();
        }
        activity.progressDialog.dismiss();
    }
}
