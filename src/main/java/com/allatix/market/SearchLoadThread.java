package com.allatix.market;

import android.os.Message;

import com.allatix.market.database.DatabaseUpdater;

/**
 * Fetches search results off the UI thread. On success it sends resultMessage; on any exception
 * it sends errorMessage, which SearchResultHandler treats as failure.
 */
final class SearchLoadThread extends Thread {
    private SearchActivity searchActivity;

    SearchLoadThread(SearchActivity activity) {
        this.searchActivity = activity;
    }

    @Override
    public final void run() {
        try {
            SearchActivity.loadKeywords(this.searchActivity);
            Message msg = new Message();
            msg.what = SearchActivity.resultMessage;
            this.searchActivity.handler.sendMessage(msg);
            // The suggestions' keyword database is fetched again when its md5 no longer matches.
            if (!DatabaseUpdater.isDatabaseVerified()) {
                DatabaseUpdater.downloadDatabase();
            }
        } catch (Exception e) {
            Message msg2 = new Message();
            msg2.what = SearchActivity.errorMessage;
            this.searchActivity.handler.sendMessage(msg2);
            e.printStackTrace();
        }
    }
}
