/*
 * Runs a page fetch for the type data list on a worker thread and reports the result to the
 * activity's handler.
 */
package com.allatix.market;

import android.os.Message;

import com.allatix.market.exception.NetErrorException;

/**
 * Reloads the current page and always sends one message: resultMessage on success, the
 * NetErrorException code, or errorMessage for any other exception.
 */
final class TypeDataRetryThread extends Thread {
    private TypeDataListActivity typeDataListActivity;

    TypeDataRetryThread(TypeDataListActivity activity) {
        this.typeDataListActivity = activity;
    }

    @Override
    public final void run() {
        Message msg = new Message();
        // what starts as resultMessage so the success path only needs to set obj; each catch
        // overwrites it.
        msg.what = TypeDataListActivity.resultMessage;
        try {
            msg.obj = this.typeDataListActivity.fetchList(this.typeDataListActivity.keyword, this.typeDataListActivity.type, this.typeDataListActivity.category, this.typeDataListActivity.currentPage);
        } catch (NetErrorException err) {
            msg.what = err.getCode();
            err.printStackTrace();
        } catch (Exception e) {
            msg.what = TypeDataListActivity.errorMessage;
        } finally {
            // isLoading is cleared before the message is posted, so the handler and scroll
            // listener can start another load as soon as the result arrives.
            this.typeDataListActivity.isLoading = false;
        }
        this.typeDataListActivity.handler.sendMessage(msg);
    }
}
