/*
 * Click listener for a download list item. It builds a CancelDownloadPopup anchored to the clicked
 * view for its task, stores it in the activity's cancelPopup field and shows it.
 */
package com.allatix.market;

import android.view.View;

import com.allatix.market.download.DownloadInfo;

final class DownloadItemClickListener implements View.OnClickListener {
	private DownLoadManageActivity activity;
	private final DownloadInfo task;

	DownloadItemClickListener(final DownLoadManageActivity activity,
			final DownloadInfo task) {
		this.activity = activity;
		this.task = task;
	}

	@Override
	public final void onClick(View v) {
		activity.cancelPopup = new CancelDownloadPopup(activity, v, task);
		activity.cancelPopup.show();
	}

}
