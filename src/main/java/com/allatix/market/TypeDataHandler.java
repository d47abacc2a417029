/*
 * Applies the outcome of a type data page load. A result message appends the page to the
 * activity's items and advances currentPage. Code 100 shows either a timeout retry button or,
 * without a network connection, a one-time settings dialog. Any other code offers a refresh
 * button. The activity's progress dialog is dismissed on every path.
 */
package com.allatix.market;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.allatix.market.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

final class TypeDataHandler extends Handler {
    final TypeDataListActivity typeDataListActivity;

    TypeDataHandler(TypeDataListActivity activity) {
        this.typeDataListActivity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == TypeDataListActivity.resultMessage) {
            // A null payload adds nothing but still counts as a loaded page, so currentPage still
            // advances.
            if (msg.obj != null) {
                if (this.typeDataListActivity.items == null) {
                    this.typeDataListActivity.items = new ArrayList();
                }
                this.typeDataListActivity.items.addAll((List) msg.obj);
            }
            TypeDataListActivity.refreshFooter(this.typeDataListActivity);
            // The load threads read currentPage, so this increment makes the next request fetch
            // the following page.
            this.typeDataListActivity.currentPage++;
            this.typeDataListActivity.retryButton.setVisibility(View.GONE);
            this.typeDataListActivity.loadingBar.setVisibility(View.GONE);
        } else if (msg.what == 100) {
            if (AppUtil.isNetworkConnected(this.typeDataListActivity.context)) {
                this.typeDataListActivity.loadingBar.setVisibility(View.INVISIBLE);
                this.typeDataListActivity.countText.setVisibility(View.VISIBLE);
                this.typeDataListActivity.countText.setText(R.string.refresh);
                this.typeDataListActivity.retryButton.setVisibility(View.VISIBLE);
                this.typeDataListActivity.retryButton.setText("网络超时，请刷新！");
                this.typeDataListActivity.retryButton.setOnClickListener(new TypeDataRetryClickListener(this));
                this.typeDataListActivity.progressDialog.dismiss();
                // Returning here skips the shared dismiss at the end, which this branch has
                // already done.
                return;
            } else if (!TypeDataListActivity.networkDialogShown) {
                new AlertDialog.Builder(this.typeDataListActivity.context).setTitle(R.string.common_note).setMessage(R.string.no_sd_card).setPositiveButton("设置", new OpenSettingsListener(this)).setNegativeButton("取消", new ClearFlagDialogListener(this)).show();
                // The flag is static on the activity class, so the settings dialog is shown once
                // across instances until something resets it.
                TypeDataListActivity.networkDialogShown = true;
            }
        } else {
            // Any other code, including errorMessage from the retry thread, shows the refresh
            // button.
            this.typeDataListActivity.loadingBar.setVisibility(View.INVISIBLE);
            this.typeDataListActivity.countText.setVisibility(View.VISIBLE);
            this.typeDataListActivity.countText.setText(R.string.refresh);
            this.typeDataListActivity.retryButton.setVisibility(View.VISIBLE);
            this.typeDataListActivity.retryButton.setText("刷新");
            this.typeDataListActivity.retryButton.setOnClickListener(new TypeDataLoadClickListener(this));
        }
        this.typeDataListActivity.progressDialog.dismiss();
    }
}
