package com.allatix.market;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.allatix.market.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns loader results into list updates, a timeout retry, a network settings prompt, or a refresh
 * button.
 */
final class TypeDataHandler extends Handler {
    final TypeDataListActivity typeListActivity;

    TypeDataHandler(TypeDataListActivity activity) {
        this.typeListActivity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Success appends the page (a null obj appends nothing) and advances currentPage, even for
        // an empty page.
        if (msg.what == TypeDataListActivity.defaultPageSize) {
            if (msg.obj != null) {
                // items is created on the first page that arrives.
                if (this.typeListActivity.items == null) {
                    this.typeListActivity.items = new ArrayList();
                }
                this.typeListActivity.items.addAll((List) msg.obj);
            }
            TypeDataListActivity.refreshFooter(this.typeListActivity);
            this.typeListActivity.currentPage++;
            this.typeListActivity.retryButton.setVisibility(View.GONE);
            this.typeListActivity.loadingBar.setVisibility(View.GONE);
        } else if (msg.what == 100) {
            if (AppUtil.isNetworkConnected(this.typeListActivity.context)) {
                this.typeListActivity.loadingBar.setVisibility(View.INVISIBLE);
                this.typeListActivity.countText.setVisibility(View.VISIBLE);
                this.typeListActivity.countText.setText(R.string.refresh);
                this.typeListActivity.retryButton.setVisibility(View.VISIBLE);
                this.typeListActivity.retryButton.setText("网络超时，请刷新！");
                this.typeListActivity.retryButton.setOnClickListener(new TypeDataRetryClickListener(this));
                this.typeListActivity.progressDialog.dismiss();
                // Returns after its own dismiss, skipping the shared one below.
                return;
            } else if (!TypeDataListActivity.debugEnabled) {
                new AlertDialog.Builder(this.typeListActivity.context).setTitle(R.string.common_note).setMessage(R.string.no_sd_card).setPositiveButton("设置", new OpenSettingsListener(this)).setNegativeButton("取消", new ClearFlagDialogListener(this)).show();
                // Static and never reset here, so the no-network dialog appears at most once.
                TypeDataListActivity.debugEnabled = true;
            }
        } else {
            // Any other code, including firstPageIndex from the retry thread, shows the refresh
            // button.
            this.typeListActivity.loadingBar.setVisibility(View.INVISIBLE);
            this.typeListActivity.countText.setVisibility(View.VISIBLE);
            this.typeListActivity.countText.setText(R.string.refresh);
            this.typeListActivity.retryButton.setVisibility(View.VISIBLE);
            this.typeListActivity.retryButton.setText("刷新");
            this.typeListActivity.retryButton.setOnClickListener(new TypeDataLoadClickListener(this));
        }
        // Reached by success, by code 100 without a network, and by other errors.
        this.typeListActivity.progressDialog.dismiss();
    }
}
