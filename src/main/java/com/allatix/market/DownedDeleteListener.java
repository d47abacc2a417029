/*
 * Ties the cancel popup to the download registry, a per-download database record and the static
 * row container of the download manager screen; the popup's tag is the only input.
 */
package com.allatix.market;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.View.OnClickListener;

import com.allatix.market.database.helper.AppDownloadDbHelper;
import com.allatix.market.download.DownloadInfo;
import com.allatix.market.download.DownloadThread;
import com.allatix.market.util.AppConstants;
import com.allatix.market.util.DownloadRegistry;

/**
 * Delete action of the cancel popup. It reads the stored record for the popup's tag, stops and
 * cancels that task, deletes its file and removes its row from the list.
 */
final class DownedDeleteListener implements OnClickListener {
    private CancelDownloadPopup item;

    DownedDeleteListener(CancelDownloadPopup item) {
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // Keeps the text after the first underscore, e.g. "x_abc" gives "abc"; with no underscore
        // indexOf returns -1 and the whole tag is kept.
        String tag = item.cancelTag.substring(item.cancelTag
                .indexOf("_") + 1);
        String[] appkeys = DownloadInfo.splitFileName(tag);
        // openOrCreateDatabase creates the file if it does not exist yet.
        String savePath = AppConstants.getDatabasePath() + "/appdowned.db";
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
                savePath, null);
        String appData = AppDownloadDbHelper.queryInfo(tag, db);
        // Only a split of two or three parts with a non-empty second part is handled; that part
        // must be numeric, as Integer.valueOf throws otherwise.
        if ((appkeys.length == 2 || appkeys.length == 3)
                && !"".equals(appkeys[1])) {
            DownloadInfo info = DownloadInfo.parseInfo(appData,
                    appkeys[0], Integer.valueOf(appkeys[1])
                    .intValue());
            // When the record cannot be parsed into info, the popup stays open and nothing is
            // removed.
            if (info != null) {
                item.dismiss();
                DownloadThread down = DownloadRegistry.getTask(info, item.activity);
                // The task is paused, then cancelled, its file deleted and the task unregistered,
                // before its row, tagged "row_" + key, is removed.
                down.pauseTask(info);
                down.cancelTask(info);
                DownloadThread.deleteFile(info);
                DownloadRegistry.removeTask(info);
                View row = DownLoadManageActivity.rowContainer
                        .findViewWithTag("row_" + info.getKey());
                DownLoadManageActivity.rowContainer
                        .removeView(row);
            }
        }
    }
}
