/*
 * Starts loading the next suggest page when scrolling changes state with the end of the list
 * visible.
 */
package com.allatix.market;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

final class SuggestScrollListener implements OnScrollListener {
    private SuggestActivity activity;

    SuggestScrollListener(SuggestActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScroll(AbsListView absListView, int firstVisibleItem,
            int visibleItemCount, int totalItem) {
        // Index of the last visible row; e.g. first 15 and count 6 give 20.
        activity.lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView,
            int scrollState) {
        // isLoadingMore is set below and cleared by SuggestLoadThread, so only one page load runs
        // at a time.
        if (activity.isLoadingMore) {
            return;
        }
        // Loads only when that index equals the adapter count and is below totalCount; e.g. index
        // 20 with count 20 and totalCount 50 loads.
        if (activity.lastVisibleItem == activity.adapter.getCount()
                && activity.lastVisibleItem < activity.totalCount) {
            activity.isLoadingMore = true;
            SuggestActivity.loadNextPage(activity);
        }
    }
}
