/*
 * Receives category-list results on the main thread. resultMessage appends the list to items,
 * refreshes the adapter, removes the footer and hides the loading views. Any other code swaps in
 * the network error layout, whose icon gets a TypeListNetworkRetryClickListener built from this
 * handler.
 */
package com.allatix.market;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/**
 * 消息回调处理
 */
final class TypeListHandler extends Handler {
	final TypeListActivity activity;

	TypeListHandler(TypeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		Log.d("neterror", message.what + "");
		//消息判断,若为成功，则更新
		if (message.what == TypeListActivity.resultMessage) {
			// A null result adds nothing but still refreshes the view; the progress dialog is
			// dismissed on both paths.
			if (message.obj != null) {
				activity.items.addAll((List) message.obj);
			}
			activity.adapter.notifyDataSetChanged();
			activity.listView.removeViewInLayout(activity.footerView);
			activity.loadingBar.setVisibility(View.GONE);
			activity.statusText.setVisibility(View.GONE);
			activity.progressDialog.dismiss();
		} else {// 失败
			activity.progressDialog.dismiss();
			activity.setContentView(R.layout.networkerror);
			ImageView imageView = (ImageView) activity.findViewById(R.id.error_icon_image);
			imageView
					.setOnClickListener(new TypeListNetworkRetryClickListener(this));
		}
	}
}
