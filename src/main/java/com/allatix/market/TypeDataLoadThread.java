package com.allatix.market;

import android.os.Message;
import android.util.Log;

import com.allatix.market.exception.NetErrorException;

import java.util.List;

/**
 * Loads the current page on a worker thread. Success sends what = resultMessage with the list in
 * obj; an ApiException sends its code as what.
 */
final class TypeDataLoadThread extends Thread {
    private TypeDataListActivity typeDataListActivity;

    TypeDataLoadThread(TypeDataListActivity activity) {
        this.typeDataListActivity = activity;
    }

    @Override
    public final void run() {
        try {
            List list = this.typeDataListActivity.fetchList(this.typeDataListActivity.keyword, this.typeDataListActivity.type, this.typeDataListActivity.category, this.typeDataListActivity.currentPage);
            Message msg = new Message();
            msg.obj = list;
            msg.what = TypeDataListActivity.resultMessage;
            this.typeDataListActivity.handler.sendMessage(msg);
        } catch (NetErrorException err) {
            Log.e("err", err.toString());
            Message msg2 = new Message();
            msg2.what = err.getCode();
            this.typeDataListActivity.handler.sendMessage(msg2);
        } finally {
            // Cleared in finally, even for other exceptions that send no message, so the scroll
            // and load-more triggers can fire again.
            this.typeDataListActivity.isLoading = false;
        }
    }
}
