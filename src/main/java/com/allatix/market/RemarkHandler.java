package com.allatix.market;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

final class RemarkHandler extends Handler {
    private RemarkListActivity remarkListActivity;

    RemarkHandler(RemarkListActivity activity) {
        this.remarkListActivity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // On resultMessage, page advances before loadRemarks and the adapter is refreshed; any other
        // message shows an error dialog.
        if (msg.what == RemarkListActivity.resultMessage) {
            this.remarkListActivity.page++;
            RemarkListActivity.loadAndRefresh(this.remarkListActivity);
            this.remarkListActivity.adapter.notifyDataSetChanged();
            return;
        }
        new AlertDialog.Builder(this.remarkListActivity).setTitle("异常").setMessage("程序异常").setPositiveButton(
                "确定", new EmptyDialogListener(this)).show();
    }
}
