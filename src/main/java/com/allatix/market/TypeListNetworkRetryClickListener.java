/*
 * Click handler for the retry image shown by TypeListHandler: it checks the connection through
 * AppUtil with the handler's activity and, if connected, calls that activity's initViews to start
 * over.
 */
package com.allatix.market;

import android.view.View;
import android.widget.Toast;

import com.allatix.market.util.AppUtil;

final class TypeListNetworkRetryClickListener implements View.OnClickListener {
    private TypeListHandler owner;

    TypeListNetworkRetryClickListener(TypeListHandler owner) {
        this.owner = owner;
    }

    /**
     * Reloads only when a network connection exists. Otherwise a toast appears and nothing is
     * retried.
     */
    @Override
    public final void onClick(View v) {
        if (!AppUtil.isNetworkConnected(owner.activity)) {
            Toast.makeText(owner.activity, "亲，您的网络有异常，请检查后重新尝试", Toast.LENGTH_SHORT).show();
        } else {
            owner.activity.initViews();
        }
    }
}
