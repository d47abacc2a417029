/*
 * Requests the next page of search results when scrolling changes state at the end of the list.
 */
package com.allatix.market;

import android.util.Log;
import android.widget.AbsListView;

final class SearchListScrollListener implements AbsListView.OnScrollListener {
	private SearchListActivity activity;

	SearchListScrollListener(SearchListActivity activity) {
		this.activity = activity;
	}

	public final void onScroll(AbsListView absListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index of the last visible row, e.g. first 10 with 8 visible gives 17.
		activity.lastVisibleItem = ((firstVisibleItem + visibleItemCount) - 1);
	}

	public final void onScrollStateChanged(AbsListView absListView, int i) {
		Log.d("onScrollStateChanged", i + "");
		// A load starts only when none is running and the last visible index equals the adapter
		// count while staying below totalCount. loading is set before loadMore so later scroll
		// events don't start a second load.
		if (!activity.loading && activity.lastVisibleItem == activity.adapter.getCount()
				&& activity.lastVisibleItem < activity.totalCount) {
			activity.loading = true;
			SearchListActivity.loadMore(activity);
		}
	}
}
