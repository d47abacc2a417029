package com.allatix.market;

import android.os.Message;

import com.allatix.market.exception.NetErrorException;

/**
 * Reloads the current page and always sends one message: defaultPageSize on success, the
 * ApiException code, or firstPageIndex for any other exception.
 */
final class TypeDataRetryThread extends Thread {
    private TypeDataListActivity typeListActivity;

    TypeDataRetryThread(TypeDataListActivity activity) {
        this.typeListActivity = activity;
    }

    @Override
    public final void run() {
        Message msg = new Message();
        msg.what = TypeDataListActivity.defaultPageSize;
        try {
            msg.obj = this.typeListActivity.fetchList(this.typeListActivity.keyword, this.typeListActivity.type, this.typeListActivity.category, this.typeListActivity.currentPage);
        } catch (NetErrorException err) {
            msg.what = err.getCode();
            err.printStackTrace();
        } catch (Exception err2) {
            msg.what = TypeDataListActivity.firstPageIndex;
        } finally {
            // isLoading is cleared before the message is sent.
            this.typeListActivity.isLoading = false;
        }
        this.typeListActivity.handler.sendMessage(msg);
    }
}
