/*
 * Reload handler for the app info screen that refuses to act while the device is offline.
 */
package com.allatix.market;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.allatix.market.util.AppUtil;

final class DialogReloadClickListener implements OnClickListener {
    private AppInfoHandler owner;

    DialogReloadClickListener(AppInfoHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // With no network a short toast is shown and nothing is reloaded.
        if (!AppUtil.isNetworkConnected(owner.activity)) {
            Toast.makeText(owner.activity, "亲，您的网络未连接，请检查后重新尝试",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // initialize runs before refreshAppInfo, so the screen is reset before the app info is
        // fetched again.
        owner.activity.initialize();
        owner.activity.refreshAppInfo();
    }
}
