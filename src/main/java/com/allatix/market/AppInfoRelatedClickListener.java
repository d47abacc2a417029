/*
 * Opens a new detail screen for the related app captured at construction. The app goes in as a
 * serializable under "app" inside a bundle, and that bundle is stored as the "app" extra, the same
 * nesting SearchListItemClickListener uses.
 */
package com.allatix.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.allatix.market.model.AppItem;

final class AppInfoRelatedClickListener implements View.OnClickListener {
	private AppInfoActivity activity;
	private final AppItem app;

	AppInfoRelatedClickListener(AppInfoActivity activity, AppItem item) {
		this.activity = activity;
		this.app = item;
	}

	public final void onClick(View view) {
		Intent intent = new Intent(activity, AppInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("app", app);
		intent.putExtra("app", bundle);
		activity.startActivity(intent);// 启动应用详细activity
	}

}
