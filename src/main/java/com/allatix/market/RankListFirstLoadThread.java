/*
 * Loads the first rank list page off the main thread and hands the result to the activity's
 * handler in one message.
 */
package com.allatix.market;

import android.os.Message;

import com.allatix.market.exception.NetErrorException;
import com.allatix.market.model.AppItem;

import java.util.List;

final class RankListFirstLoadThread extends Thread {
    private RankListActivity activity;

    RankListFirstLoadThread(RankListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Message message = new Message();
        message.what = RankListActivity.resultMessage;
        try {
            // currentPage advances only when loadPage returns, so a failed page is requested again
            // with the same number.
            List<AppItem> items = activity.loadPage(activity.currentPage);
            message.obj = items;
            activity.currentPage++;
        } catch (NetErrorException e) {
            e.printStackTrace();
            // The error code replaces resultMessage, so the handler treats the message as a failure.
            message.what = e.getCode();
        }
        // On failure obj stays null, which the handler skips; unlike RankListLoadThread this
        // thread catches only NetErrorException and leaves the loading flag alone.
        activity.handler.sendMessage(message);
    }
}
