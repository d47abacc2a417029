/*
 * Asks the user to confirm cancelling a download. "是" hands the task to
 * CancelDownloadConfirmListener, and "否" has a null listener, so that button only closes the
 * dialog.
 */
package com.allatix.market;

import android.app.AlertDialog;
import android.view.View;

import com.allatix.market.download.DownloadInfo;

final class CancelDownloadClickListener implements View.OnClickListener {
    final AppInfoActivity activity;
    private final DownloadInfo task;

    CancelDownloadClickListener(AppInfoActivity activity, DownloadInfo task) {
        this.activity = activity;
        this.task = task;
    }

    public final void onClick(View v) {
        new AlertDialog.Builder(activity).setTitle("提示").setMessage("确定取消下载吗？")
                .setPositiveButton("是", new CancelDownloadConfirmListener(this, this.task))
                .setNegativeButton("否", null).show();
    }
}
