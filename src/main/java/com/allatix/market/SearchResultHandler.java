/*
 * Receives the search loader's messages and either fills the activity's keyword table layout or
 * reports a network error.
 */
package com.allatix.market;

import android.os.Handler;
import android.os.Message;

import com.allatix.market.util.AppUtil;

/**
 * Shows results on resultMessage. Any other message counts as a network failure.
 */
final class SearchResultHandler extends Handler {
    private SearchActivity searchActivity;

    SearchResultHandler(SearchActivity activity) {
        this.searchActivity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == SearchActivity.resultMessage) {
            SearchActivity.fillKeywordTable(this.searchActivity, this.searchActivity.tableLayout);
        } else if (!this.searchActivity.isFinishing() && !this.searchActivity.paused) {
            AppUtil.showNetworkError(this.searchActivity);
        }
    }
}
