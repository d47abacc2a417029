/*
 * Handles download-progress broadcasts for the download manager screen. Each broadcast carries a
 * key, a status, bytes read and file size. The receiver looks up the stored info for that key in
 * appdowned.db and parses it into a DownloadInfo. It then finds the row tagged "row_" plus the key
 * and the button tagged with the bare key inside the activity's shared row container. Finished
 * downloads drop their row, paused or failed ones get a clickable download button again, errors
 * are forwarded to the activity's handler, and any other status updates the size, progress bar and
 * percentage.
 */
package com.allatix.market;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allatix.market.database.helper.AppDownloadDbHelper;
import com.allatix.market.download.DownloadInfo;
import com.allatix.market.download.DownloadStatus;
import com.allatix.market.util.AppConstants;
import com.allatix.market.util.SizeConverter;
import com.allatix.market.util.DownloadRegistry;

final class DownloadStatusReceiver extends BroadcastReceiver {
    private DownLoadManageActivity downloadActivity;

    DownloadStatusReceiver(DownLoadManageActivity activity) {
        this.downloadActivity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String key = intent.getStringExtra("key");
        DownloadStatus status = (DownloadStatus) intent.getSerializableExtra("status");
        long readed = intent.getLongExtra("readed", 0);
        long fileSize = intent.getLongExtra("filesize", 0);
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new StringBuilder(String.valueOf(AppConstants.getDatabasePath())).append("/appdowned.db").toString(), null);
        String info = AppDownloadDbHelper.queryInfo(key, db);
        String[] splits = DownloadInfo.splitFileName(key);
        // The key must split into two or three parts with a non-empty second part, because that
        // part is parsed as the integer passed to parseInfo.
        if ((splits.length == 2 || splits.length == 3) && !"".equals(splits[1])) {
            DownloadInfo downloadInfo = DownloadInfo.parseInfo(info, splits[0], Integer.valueOf(
                    splits[1]).intValue());
            if (downloadInfo != null) {
                View row = DownLoadManageActivity.rowContainer.findViewWithTag(new StringBuilder("row_").append(key)
                        .toString());
                // When no row exists yet for an unfinished download the registry still tracks, the
                // activity builds one. The local row stays null, so the progress fields are first
                // filled on a later broadcast.
                if (row == null && status != DownloadStatus.FINISHED
                        && !DownloadRegistry.getState(downloadInfo).toString().equals("NONE")) {
                    this.downloadActivity.updateRow(downloadInfo);
                }
                Button button = (Button) DownLoadManageActivity.rowContainer.findViewWithTag(key);
                if (button != null) {
                    // Any status other than finished, paused or error updates the row. Percentages
                    // multiply by 100 before dividing, so 512000 of 1024000 bytes gives 51200000 /
                    // 1024000 = 50.
                    if (status == DownloadStatus.FINISHED) {
                        DownLoadManageActivity.rowContainer.removeView(row);
                    } else if (status == DownloadStatus.PAUSE) {
                        button.setText("下载");
                        button.setClickable(true);
                    } else if (status == DownloadStatus.ERROR) {
                        // The message code and payload come straight from the broadcast and are
                        // passed unchanged to the activity's handler.
                        int msgWhat = intent.getIntExtra("msgWhat", 0);
                        String msgObj = intent.getStringExtra("msgObj");
                        button.setText("下载");
                        button.setClickable(true);
                        Message message = new Message();
                        message.what = msgWhat;
                        message.obj = msgObj;
                        this.downloadActivity.handler.sendMessage(message);
                    } else if (row != null) {
                        ((TextView) row.findViewById(R.id.download_app_size)).setText(new StringBuilder(
                                        "大小：").append(Double.valueOf(SizeConverter
                                .toMegabytes(fileSize))).append("M").toString());
                        ((ProgressBar) row.findViewById(R.id.download_app_pb_process)).setProgress((int) ((readed * 100) / fileSize));
                        ((TextView) row.findViewById(R.id.download_app_text_process)).setText(new StringBuilder(
                                String.valueOf((readed * 100) / fileSize)).append("%")
                                .toString());
                        button.setText(DownloadStatus.getActionLabel(status));
                        button.setClickable(true);
                    }
                }
            }
        }
    }
}
