/*
 * Retry action for the category list: with no network it shows a toast, otherwise it calls the
 * activity's initViews.
 */
package com.allatix.market;

import android.view.View;
import android.widget.Toast;

import com.allatix.market.util.AppUtil;

final class TypeListRetryClickListener implements View.OnClickListener {
	TypeListRetryClickListener(TypeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (!AppUtil.isNetworkConnected(activity)) {
			Toast.makeText(activity, "亲，您的网络未连接，请检查后重新尝试", Toast.LENGTH_SHORT).show();
		//刷新
		} else {
			activity.initViews();
		}
	}

	private TypeListActivity activity;
}
