/*
 * Handles load results for SearchListActivity on the thread that created the handler; only the
 * resultMessage code counts as success and every other code is a failure. Success and later-page
 * failures end with the progress dialog dismissed at the bottom, while a first-page failure
 * dismisses it itself before returning.
 */
package com.allatix.market;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class SearchListHandler extends Handler {
	final SearchListActivity activity;

	SearchListHandler(final SearchListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		// On success, a null obj still refreshes the list and advances the page, so an empty page
		// also moves the counter.
		if (msg.what == SearchListActivity.resultMessage) {
			if (msg.obj != null) {
				if (activity.items == null) {
					activity.items = new ArrayList<Map<String, Object>>();
				}
				// obj must be a List of item maps; anything else fails here with
				// ClassCastException.
				activity.items.addAll((List<Map<String, Object>>) msg.obj);
			}
			SearchListActivity.updateFooter(activity);
			activity.currentPage = activity.currentPage + 1;
			activity.progressBar.setVisibility(View.GONE);
		} else {
			// A failure on the first page replaces the whole screen with the retry layout. Later
			// pages keep the list and show an error line and a toast.
			if (activity.currentPage == 1) {
				activity.progressDialog.dismiss();
				activity.setContentView(R.layout.network);
				ImageView networkImage = (ImageView) activity
						.findViewById(R.id.network);
				networkImage
						.setOnClickListener(new NetworkRetryClickListener(this));
				return;
			}
			activity.progressBar.setVisibility(View.INVISIBLE);
			activity.countText.setVisibility(View.VISIBLE);
			activity.countText.setText(R.string.loaddata_error);
			Toast.makeText(activity, "很抱歉，获取数据过慢，请重试！", Toast.LENGTH_SHORT)
					.show();
		}
		activity.progressDialog.dismiss();
	}
}
