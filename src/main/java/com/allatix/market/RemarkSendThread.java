package com.allatix.market;

import android.os.Message;
import android.util.Log;

/**
 * Sends resultMessage to the remark list handler from a background thread. If sending throws,
 * errorMessage is sent instead.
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
            message.what = RemarkListActivity.resultMessage;
            holder.remarkListActivity.handler.sendMessage(message);
        } catch (Exception e) {
            Log.e("err", e.toString());
            Message message = new Message();
            message.what = RemarkListActivity.errorMessage;
            holder.remarkListActivity.handler.sendMessage(message);
        }
    }
}
