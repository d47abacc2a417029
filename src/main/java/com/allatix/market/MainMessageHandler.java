/*
 * Handler that turns result codes into UI on MainActivity. Code 1 opens the AppUpdater update
 * dialog, 2 shows an "already the latest version" alert, and 104 shows a network-failure toast.
 */
package com.allatix.market;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.allatix.market.util.AppUpdater;

final class MainMessageHandler extends Handler {
	private MainActivity activity;

	MainMessageHandler(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		final AlertDialog.Builder upDialog = new AlertDialog.Builder(activity);
		// The progress dialog is dismissed before the switch, so every message, including unknown
		// codes, closes it.
		activity.progressDialog.dismiss();

		switch (msg.what) {
		case 1:
			new AppUpdater(activity, activity.notificationManager,
					activity.notification).showUpdateDialog();
			break;
		case 2:
			upDialog.setTitle("软件版本更新").setMessage("已经是最新版本")
					.setPositiveButton("确定", new ConfirmNoOpListener(this))
					.show();
			break;
		case 104:
			Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT)
					.show();
			break;
		}

	}

}
