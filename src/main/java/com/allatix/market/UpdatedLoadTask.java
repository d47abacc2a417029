/*
 * Loads the updates list in the background. onPreExecute shows a progress dialog on the parent
 * activity, doInBackground runs checkUpdates, and onPostExecute closes the dialog if one exists
 * and redraws the adapter.
 */
package com.allatix.market;

import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * Async加载已更新列表
 *
 */
final class UpdatedLoadTask extends AsyncTask {
    private UpdatedActivity activity;

    UpdatedLoadTask(UpdatedActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {// params为可变参数，不能确定是几个参数
        UpdatedActivity.checkUpdates(this.activity);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
        }

        this.activity.adapter.notifyDataSetChanged();
    }

    @Override
    protected final void onPreExecute() {
        // getParent() must not be null here, so this task expects the activity to run inside a
        // parent activity.
        this.activity.progressDialog = new ProgressDialog(this.activity.getParent());
        this.activity.progressDialog.setMessage("请稍候，正在获取数据...");
        this.activity.progressDialog.show();
    }
}
