/*
 * Opens the detail screen for a tapped search result. The AppItem goes in as a serializable inside
 * a bundle stored under the "app" extra.
 */
package com.allatix.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.allatix.market.model.AppItem;

final class SearchListItemClickListener implements AdapterView.OnItemClickListener {
	private SearchListActivity activity;

	SearchListItemClickListener(SearchListActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView adapterView, View view, int i, long l) {
		// This guard blocks double taps. markOpeningDetail runs before the range check, so even an
		// out-of-range tap sets it, and this listener never clears it.
		if (!activity.openingDetail) {
			SearchListActivity.markOpeningDetail(activity);
			if (i < activity.items.size()) {
				AppItem appItem = (AppItem) activity.items.get(i);
				//跳转到详情页面
				Intent intent = new Intent(activity,AppInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("app", appItem);
				intent.putExtra("app", bundle);
				activity.startActivity(intent);
				// 启动应用详细界面
			}
		}
	}
}
