package com.allatix.market;

import android.os.Message;
import android.util.Log;

import com.allatix.market.exception.NetErrorException;

import java.util.List;

/**
 * Loads the current page on a worker thread. Success sends what = defaultPageSize with the list in
 * obj; an ApiException sends its code as what.
 */
final class TypeDataLoadThread extends Thread {
    private TypeDataListActivity typeListActivity;

    TypeDataLoadThread(TypeDataListActivity activity) {
        this.typeListActivity = activity;
    }

    @Override
    public final void run() {
        try {
            List list = this.typeListActivity.fetchList(this.typeListActivity.keyword, this.typeListActivity.type, this.typeListActivity.category, this.typeListActivity.currentPage);
            Message msg = new Message();
            msg.obj = list;
            msg.what = TypeDataListActivity.defaultPageSize;
            this.typeListActivity.handler.sendMessage(msg);
        } catch (NetErrorException err) {
            Log.e("err", err.toString());
            Message msg2 = new Message();
            msg2.what = err.getCode();
            this.typeListActivity.handler.sendMessage(msg2);
        } finally {
            // Cleared in finally, even for other exceptions that send no message, so the scroll
            // and load-more triggers can fire again.
            this.typeListActivity.isLoading = false;
        }
    }
}
