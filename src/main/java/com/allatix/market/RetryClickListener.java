/*
 * Retry action for the suggestion screen's error view. With no network it shows a toast; otherwise
 * it rebuilds the screen through the activity held by the SuggestHandler.
 */
package com.allatix.market;

import android.view.View;
import android.widget.Toast;

import com.allatix.market.util.AppUtil;

/**
 * 重新加载
 */
final class RetryClickListener implements View.OnClickListener {
	private SuggestHandler suggestHandler;

	RetryClickListener(SuggestHandler suggestHandler) {
		this.suggestHandler = suggestHandler;
	}

	public final void onClick(View view) {
		if (!AppUtil.isNetworkConnected(suggestHandler.activity)) {
			Toast.makeText(suggestHandler.activity, "亲，您的网络有异常，请检查后重新尝试",
					Toast.LENGTH_SHORT).show();
		//刷新
		} else {
			suggestHandler.activity.initViews();
		}
	}
}
