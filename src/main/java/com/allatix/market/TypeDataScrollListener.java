/*
 * Loads the next type data page when the list is scrolled to its end. onScroll saves the last
 * visible index, and a scroll-state change starts loadNextPage unless a load is running or all
 * totalCount items are present.
 */
package com.allatix.market;

import android.util.Log;
import android.widget.AbsListView;

final class TypeDataScrollListener implements AbsListView.OnScrollListener {
    private TypeDataListActivity typeDataListActivity;

    TypeDataScrollListener(TypeDataListActivity activity) {
        this.typeDataListActivity = activity;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.typeDataListActivity.lastVisibleItem = (firstVisibleItem + visibleItemCount) - 1;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.d("onScrollStateChanged", new StringBuilder(String.valueOf(scrollState)).toString());
        if (this.typeDataListActivity.isLoading || this.typeDataListActivity.lastVisibleItem != this.typeDataListActivity.adapter.getCount() || this.typeDataListActivity.lastVisibleItem >= this.typeDataListActivity.totalCount) {
            return;
        }
        // isLoading is set before loading starts; the load threads in this package clear it in
        // their finally blocks.
        this.typeDataListActivity.isLoading = true;
        TypeDataListActivity.loadNextPage(this.typeDataListActivity);
    }
}
