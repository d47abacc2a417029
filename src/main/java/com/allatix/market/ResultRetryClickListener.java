/*
 * Retry button for the rank list results: with no network connection it shows a short toast,
 * otherwise it calls the host activity's initViews to set the screen up again.
 */
package com.allatix.market;

import android.view.View;
import android.widget.Toast;

import com.allatix.market.util.AppUtil;

final class ResultRetryClickListener implements View.OnClickListener {
    private RankListHandler resultHost;

    ResultRetryClickListener(RankListHandler resultAction) {
        this.resultHost = resultAction;
    }

    @Override
    public final void onClick(View v) {
        if (!AppUtil.isNetworkConnected(this.resultHost.activity)) {
            Toast.makeText(this.resultHost.activity, "亲，您的网络有异常，请检查后重新尝试", Toast.LENGTH_SHORT).show();
        } else {
            this.resultHost.activity.initViews();
        }
    }
}
