/*
 * Retry button for the search list: on click it checks connectivity and either shows a short
 * network-error toast or runs the activity's view setup again through initViews.
 */
package com.allatix.market;

import android.view.View;
import android.widget.Toast;

import com.allatix.market.util.AppUtil;

final class NetworkRetryClickListener implements View.OnClickListener {
    private SearchListHandler host;

    NetworkRetryClickListener(SearchListHandler host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        if (!AppUtil.isNetworkConnected(this.host.activity)) {
            Toast.makeText(this.host.activity, "亲，您的网络有异常，请检查后重新尝试", Toast.LENGTH_SHORT).show();
        } else {
            this.host.activity.initViews();
        }
    }
}
