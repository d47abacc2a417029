/*
 * Loads more search results on click. While activity.loading is true, further clicks are ignored,
 * so a second loadMore cannot start until the flag is cleared.
 */
package com.allatix.market;

import android.view.View;

/**
 * 加载more事件
 *
 */
final class SearchLoadMoreListener implements View.OnClickListener {
    private SearchListActivity activity;

    SearchLoadMoreListener(SearchListActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        if (!this.activity.loading) {
            this.activity.loading = true;
            SearchListActivity.loadMore(this.activity);
        }
    }

}
