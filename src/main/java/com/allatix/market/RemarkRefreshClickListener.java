/*
 * Starts a remark reload on click: it shows the progress bar and a loading message, then hands
 * itself to a new RemarkSendThread.
 */
package com.allatix.market;

import android.view.View;

final class RemarkRefreshClickListener implements View.OnClickListener {
    final RemarkListActivity remarkListActivity;

    RemarkRefreshClickListener(RemarkListActivity activity) {
        this.remarkListActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.remarkListActivity.progressBar.setVisibility(View.VISIBLE);
        this.remarkListActivity.countText.setText("数据正在加载中，请稍候");
        new RemarkSendThread(this).start();
    }
}
