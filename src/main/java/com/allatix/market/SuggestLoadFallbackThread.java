/*
 * Loads the current suggest page in the background and always sends exactly one message to the
 * activity's handler.
 */
package com.allatix.market;

import android.os.Message;

import com.allatix.market.exception.NetErrorException;

import java.util.ArrayList;
import java.util.List;

final class SuggestLoadFallbackThread extends Thread {
    private SuggestActivity activity;

    SuggestLoadFallbackThread(SuggestActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Message message = new Message();
        message.what = SuggestActivity.resultMessage;
        // Starting with an empty list keeps obj non-null even when loading fails; the handler
        // reads obj only for resultMessage.
        List items = new ArrayList();

        try {
            items = activity.loadPage(activity.currentPage);
            // The page number moves on only after a successful load, so a failed page is asked for
            // again.
            activity.currentPage++;
        } catch (NetErrorException e) {
            e.printStackTrace();
            message.what = e.getCode();
        }

        message.obj = items;
        activity.handler.sendMessage(message);
    }
}
