/*
 * Loads the remark list in the background. onPreExecute shows a progress dialog on the UI thread,
 * doInBackground calls loadRemarks off it, and onPostExecute closes the same dialog and calls
 * updateFooter.
 */
package com.allatix.market;

import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * Async加载评论列表
 *
 */
final class RemarkLoadTask extends AsyncTask {
    private ProgressDialog progressDialog;
    private RemarkListActivity activity;

    RemarkLoadTask(RemarkListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        this.activity.loadRemarks();
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        this.progressDialog.dismiss();
        this.activity.updateFooter();
    }

    @Override
    protected final void onPreExecute() {
        this.progressDialog = new ProgressDialog(this.activity);
        this.progressDialog.setMessage("请稍候，正在获取数据。。.");
        this.progressDialog.show();
    }
}
