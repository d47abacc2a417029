/*
 * Updates one button on the updates list from a download-status broadcast. The "key" extra finds
 * the button by view tag, and broadcasts for rows not currently shown are ignored. FINISHED shows
 * the install label and re-enables the button. ERROR resets the label and forwards msgWhat and
 * msgObj to the activity's handler. RUNNING shows percent done, and any other status resets the
 * label.
 */
package com.allatix.market;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.widget.Button;

import com.allatix.market.download.DownloadStatus;

/**
 * 更新状态通知广播
 */
final class UpdateStatusReceiver extends BroadcastReceiver {
	final UpdatedActivity activity;

	UpdateStatusReceiver(UpdatedActivity activity){
		this.activity = activity;
	}
	
	/**
	 * 更新的 状态
	 */
	public void onReceive(Context context, Intent intent) {
		Log.d("updateRecervier", "updateRecervier");
		String keyString = intent.getStringExtra("key");
		DownloadStatus status = (DownloadStatus) intent
				.getSerializableExtra("status");
		long read = intent.getLongExtra("readed", 0);
		long size = intent.getLongExtra("filesize", 0);
		Button button = (Button) activity.listView.findViewWithTag(keyString);
		if (button == null) {
			Log.d("return", "return");
			return;
		} else {
			Log.d("readsize", read + "");
			if (status.equals(DownloadStatus.FINISHED)) {
				button.setText("安装");
				button.setClickable(true);
			} else if (status.equals(DownloadStatus.ERROR)) {
				int msgWhat = intent.getIntExtra("msgWhat", 0);
				String msgObj = intent.getStringExtra("msgObj");
				button.setText("更新");
				Message msg = new Message();
				msg.what = msgWhat;
				msg.obj = msgObj;
				activity.handler.sendMessage(msg);
			} else if (status.equals(DownloadStatus.RUNNING)) {
				// Integer math truncates, e.g. 512 of 2048 bytes gives 25; multiplying before
				// dividing keeps whole percents.
				long percent = read * 100L / size;
				button.setText(percent + "%");
				button.setClickable(false);
			} else {
				Log.d("AppInfo status", status.toString());
				button.setText("更新");
			}
		}
	}

}
