/*
 * Fetches the page numbered by activity.currentPage on a background thread and reports it to the
 * activity's handler.
 */
package com.allatix.market;

import android.os.Message;

import com.allatix.market.exception.NetErrorException;
import com.allatix.market.model.AppItem;

import java.util.List;

/**
 * Loads the next page. A network error sends its code, and any other exception sends errorMessage; both
 * count as failures in the handler.
 */
final class RankListLoadThread extends Thread {
    private RankListActivity activity;

    RankListLoadThread(RankListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            List<AppItem> items = activity.loadPage(activity.currentPage);
            // Advanced only on success and before the message is sent, so a failed page keeps its
            // number for the retry.
            activity.currentPage++;

            Message message = new Message();
            message.obj = items;
            message.what = RankListActivity.resultMessage;
            activity.handler.sendMessage(message);

        } catch (NetErrorException e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = e.getCode();
            activity.handler.sendMessage(message);
        } catch (Exception e) {
            Message message = new Message();
            message.what = RankListActivity.errorMessage;
            activity.handler.sendMessage(message);
        } finally {
            // Clears the loading flag on every path; it runs after the message is queued, so the
            // handler may already be handling it.
            activity.loading = false;
        }
    }
}
