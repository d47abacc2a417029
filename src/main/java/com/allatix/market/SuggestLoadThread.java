/*
 * Fetches the page numbered by activity.currentPage in the background and posts the outcome to the
 * activity's handler.
 */
package com.allatix.market;

import android.os.Message;

import com.allatix.market.exception.NetErrorException;

import java.util.List;

/**
 * Loads the next suggest page. what is resultMessage on success, the error code on a network
 * error, and errorMessage on any other exception.
 */
final class SuggestLoadThread extends Thread {
    private SuggestActivity activity;

    SuggestLoadThread(SuggestActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            List items = activity.loadPage(activity.currentPage);
            // Incremented only when loadPage returns, so a failed page is requested again with the
            // same number.
            activity.currentPage++;

            Message message = new Message();
            message.what = SuggestActivity.resultMessage;
            message.obj = items;
            activity.handler.sendMessage(message);
        } catch (NetErrorException e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = e.getCode();
            activity.handler.sendMessage(message);
        } catch (Exception e) {
            Message message = new Message();
            message.what = SuggestActivity.errorMessage;
            activity.handler.sendMessage(message);
        } finally {
            // Clears the flag that SuggestScrollListener sets, on every path; it runs after
            // sending, so the handler may already be running.
            activity.isLoadingMore = false;
        }
    }
}
