package com.allatix.market;

import android.os.Message;
import android.util.Log;

/**
 * Sends a sortAll message to the remark list handler from a background thread. If sending throws,
 * a sortDay message is sent instead.
 */
final class RemarkSendThread extends Thread {
    private RemarkRefreshClickListener holder;

    RemarkSendThread(RemarkRefreshClickListener holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        try {
            Message message = new Message();
            message.what = RemarkListActivity.sortAll;
            holder.remarkListActivity.handler.sendMessage(message);
        } catch (Exception e) {
            Log.e("err", e.toString());
            Message message = new Message();
            message.what = RemarkListActivity.sortDay;
            holder.remarkListActivity.handler.sendMessage(message);
        }
    }
}
