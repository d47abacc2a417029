/*
 * Lists paused downloads as rows in a static container. updateRow either builds a row or refreshes
 * an existing one. onResume clears the container and rebuilds it from DownloadRegistry.pausedList.
 * The status receiver is registered in onStart and unregistered in onStop, so it only hears
 * AppConstants.downShowReceiverAction broadcasts between those two callbacks. Views are found by
 * tag: the toggle button carries the bare task key, the row carries "row_" plus the key, and the
 * cancel button carries "cancle_" plus the key. onCreate must run before updateRow, because
 * rowContainer is assigned there.
 */
package com.allatix.market;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allatix.market.download.DownloadInfo;
import com.allatix.market.download.DownloadStatus;
import com.allatix.market.download.DownloadThread;
import com.allatix.market.util.AppConstants;
import com.allatix.market.util.SizeConverter;
import com.allatix.market.util.DownloadRegistry;

import java.util.List;

/**
 * 这是应用下载管理的主窗口。
 */
public class DownLoadManageActivity extends TabMenuBaseActivity {

	/**
	 * Static, so every instance shares one container, and each onCreate repoints it to the newest
	 * layout.
	 */
	static LinearLayout rowContainer;

	private DownloadStatusReceiver statusReceiver;

	CancelDownloadPopup cancelPopup;

	Context parentContext;

	Handler handler = new DownloadManageHandler(this);

	final void updateRow(DownloadInfo task) {

		if (rowContainer.findViewWithTag(task.getKey()) != null) {
			Button btn = (Button) rowContainer.findViewWithTag(task.getKey());
			DownloadStatus curStatus = DownloadRegistry.getState(task);
			String statusText = DownloadStatus.getActionLabel(curStatus);
			btn.setText(statusText);

		} else {
			View row = this.getLayoutInflater().inflate(
							R.layout.download_manage_item, null);
			row.setTag("row_" + task.getKey());
			// label
			((TextView) row.findViewById(R.id.download_app_name)).setText(task
							.getName());

			// totalsize
			((TextView) row.findViewById(R.id.download_app_size)).setText("大小："
							+ SizeConverter.toMegabytes((task.getTotalSize()))
							+ "M");

			// progress
			ProgressBar pb = (ProgressBar) row
							.findViewById(R.id.download_app_pb_process);
			pb.setMax(100);
			// The percent is computed in long arithmetic, so big byte counts cannot overflow int.
			// For example, 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25. A
			// total of 0 skips the division, leaving the bar at 0.
			if (task.getTotalSize() != 0)
			pb.setProgress((int) (task.getDownloaded() * 100L / task
							.getTotalSize()));

			// progress info
			TextView info = ((TextView) row
							.findViewById(R.id.download_app_text_process));
			// This uses the same zero guard as the bar, so a row with an unknown total keeps the
			// text view's layout default.
			if (task.getTotalSize() != 0)
			info.setText(task.getDownloaded() * 100L / task.getTotalSize() + "%");

			row.setOnClickListener(new DownloadItemClickListener(this,task));

			// status
			Button toggleBtn = (Button) row
							.findViewById(R.id.download_app_button);
			toggleBtn.setTag(task.getKey());
			DownloadStatus curStatus = DownloadRegistry.getState(task);
			String statusText = DownloadStatus.getActionLabel(curStatus);
			toggleBtn.setText(statusText);
			toggleBtn.setOnClickListener(new DownloadToggleClickListener(this));

			Button cancelBtn = (Button) row.findViewById(R.id.download_app_cancel);
			cancelBtn.setTag("cancle_" + task.getKey());
			cancelBtn.setOnClickListener(new DownloadCancelClickListener(this));

			rowContainer.addView(row);
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.download_manage);

		parentContext = this.getParent();

		rowContainer = (LinearLayout) this
						.findViewById(R.id.download_manage_container);
	}

	@Override
	protected void onStop() {

		// This pairs with the registration in onStart, which creates a new receiver each time the
		// activity starts.
		unregisterReceiver(statusReceiver);

		super.onStop();
	}

	/**
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();

		// The container is emptied first, so repeated resumes do not stack duplicate rows.
		rowContainer.removeAllViews();
		
		
		List<DownloadInfo> tasks = DownloadRegistry.pausedList;
		
		// The registry list may still be null if it was never filled, in which case the screen
		// stays empty.
		if (tasks != null) {
			for (int i = 0; i < tasks.size(); i++) {
				DownloadInfo task = tasks.get(i);
				Log.d("DownLoadManageActivity", "loadPaused paused"
								+ task.getName());
				updateRow(task);
			}
		}
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction(AppConstants.downShowReceiverAction);
		statusReceiver = new DownloadStatusReceiver(this);
		this.registerReceiver(statusReceiver, filter);
		Log.d("DownLoadShowActivity", "downshowactivity receiver registed!");
	}

}
