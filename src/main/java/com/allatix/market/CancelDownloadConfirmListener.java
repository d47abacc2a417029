/*
 * Positive-button handler of a cancel-download dialog. It pauses and cancels the task's download
 * thread, deletes its file, and resets the owner activity's download controls. It then drops the
 * registry entry.
 */
package com.allatix.market;

import android.content.DialogInterface;
import android.view.View;

import com.allatix.market.download.DownloadInfo;
import com.allatix.market.download.DownloadThread;
import com.allatix.market.util.DownloadRegistry;

final class CancelDownloadConfirmListener implements DialogInterface.OnClickListener {
	private CancelDownloadClickListener owner;
	private final DownloadInfo task;

	CancelDownloadConfirmListener(final CancelDownloadClickListener owner,
			final DownloadInfo task) {
		this.owner = owner;
		this.task = task;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		DownloadThread down = DownloadRegistry.getTask(task, owner.activity);
		// Pause runs before cancel on the thread that the registry returns for this task and
		// activity.
		down.pauseTask(task);
		down.cancelTask(task);

		DownloadThread.deleteFile(task);

		owner.activity.progressLayout.setVisibility(View.GONE);
		owner.activity.primaryButton.setText("下载");
		owner.activity.secondaryButton
				.setVisibility(View.GONE);
		// The entry is removed by the activity's uniqueKey, not by the task object.
		DownloadRegistry.removeTask(owner.activity.uniqueKey);
	}

}
