/*
 * Retry handler for the rank list that rebuilds its views only when a network is connected.
 */
package com.allatix.market;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.allatix.market.util.AppUtil;

final class RankListRetryListener implements OnClickListener {
    private RankListActivity activity;

    RankListRetryListener(RankListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Offline, a short toast is shown and the views are left as they are.
        if (!AppUtil.isNetworkConnected(activity)) {
            Toast
                    .makeText(activity,
                            "亲，您的网络未连接，请检查后重新尝试",
                            Toast.LENGTH_SHORT).show();
            return;
        }
        // initViews starts the whole screen over rather than retrying a single page.
        activity.initViews();
    }
}
