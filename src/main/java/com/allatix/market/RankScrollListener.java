/*
 * Pages the rank list: onScroll records the last visible index, and a scroll-state change requests
 * the next page when no load runs and items remain.
 */
package com.allatix.market;

import android.util.Log;
import android.widget.AbsListView;

final class RankScrollListener implements AbsListView.OnScrollListener {
    private RankListActivity rankListActivity;

    RankScrollListener(RankListActivity activity) {
        this.rankListActivity = activity;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        this.rankListActivity.lastVisibleItem = (firstVisibleItem + visibleItemCount) - 1;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // lastVisibleItem equals getCount only when the visible range reaches one position past
        // the adapter's last item, e.g. 15 + 6 - 1 = 20 with 20 items.
        if (!this.rankListActivity.loading && this.rankListActivity.lastVisibleItem == this.rankListActivity.adapter.getCount()
                && this.rankListActivity.lastVisibleItem < this.rankListActivity.totalCount) {
            Log.d("next", "page");
            this.rankListActivity.loading =true;
            RankListActivity.loadMore(this.rankListActivity);
        }
    }
}
