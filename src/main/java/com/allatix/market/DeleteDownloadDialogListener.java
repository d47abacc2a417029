/*
 * Acts on the confirm button of the delete-download dialog in the download manager. It works on
 * the static rowContainer of DownLoadManageActivity, both for the context used to look up the
 * task's thread and for removing the task's row.
 */
package com.allatix.market;

import android.content.DialogInterface;
import android.view.View;

import com.allatix.market.download.DownloadInfo;
import com.allatix.market.download.DownloadThread;
import com.allatix.market.util.DownloadRegistry;

final class DeleteDownloadDialogListener implements
        DialogInterface.OnClickListener {
    private DownloadCancelClickListener downloadCancelClickListener;
    private final DownloadInfo task;

    DeleteDownloadDialogListener(DownloadCancelClickListener downloadCancelClickListener, DownloadInfo task) {
        this.downloadCancelClickListener = downloadCancelClickListener;
        this.task = task;
    }

    /**
     * Stops and cancels the task, deletes its file, then removes its row, found by the tag
     * "row_" + key. For example, key abc gives row_abc.
     */
    public void onClick(DialogInterface dialog, int which) {
        // The thread is looked up with the row container's context, because this listener keeps no
        // activity of its own.
        DownloadThread down = DownloadRegistry.getTask(this.task, DownLoadManageActivity.rowContainer.getContext());
        // The thread is paused and cancelled before deleteFile runs, so the file is removed only
        // after the thread has been told to stop with it.
        down.pauseTask(this.task);
        down.cancelTask(this.task);
        DownloadThread.deleteFile(this.task);
        DownloadRegistry.removeTask(this.task);
        View view = DownLoadManageActivity.rowContainer
                .findViewWithTag("row_" + this.task.getKey());
        DownLoadManageActivity.rowContainer.removeView(view);
    }
}
